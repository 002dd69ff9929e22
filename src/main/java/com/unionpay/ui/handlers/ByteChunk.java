/*
 * Abstract holder that pairs a public byte array with a separate int length.
 */
package com.unionpay.ui.handlers;

abstract class ByteChunk
{
  public byte[] bytes;
  public int length;
}
