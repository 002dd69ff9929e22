/*
 * Holds five mutable text buffers that callers fill and later wipe in place.
 */
package com.unionpay.ui.handlers;

public class BufferHolder
{
  public StringBuffer firstBuffer = new StringBuffer();

  public StringBuffer fourthBuffer = new StringBuffer();

  public StringBuffer secondBuffer = new StringBuffer();

  public StringBuffer thirdBuffer = new StringBuffer();
  public StringBuffer fifthBuffer = new StringBuffer();

  /**
   * Each buffer is emptied rather than replaced, so code still holding a buffer sees it empty; a
   * public field set to null is skipped.
   */
  public void clearBuffers()
  {
    if (this.firstBuffer != null)
      this.firstBuffer.delete(0, this.firstBuffer.length());
    if (this.secondBuffer != null)
      this.secondBuffer.delete(0, this.secondBuffer.length());
    if (this.thirdBuffer != null)
      this.thirdBuffer.delete(0, this.thirdBuffer.length());
    if (this.fourthBuffer != null)
      this.fourthBuffer.delete(0, this.fourthBuffer.length());
    if (this.fifthBuffer != null)
    	this.fifthBuffer.delete(0, this.fifthBuffer.length());
  }
}
