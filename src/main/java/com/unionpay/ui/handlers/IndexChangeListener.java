/*
 * Callback interface whose single method receives an int index.
 */
package com.unionpay.ui.handlers;

public abstract interface IndexChangeListener
{
  public abstract void onIndexChanged(int paramInt);
}
