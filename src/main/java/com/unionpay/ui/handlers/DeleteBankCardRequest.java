/*
 * Builds a delete-bank-card request: setters fill the login name, mobile number, bind id and
 * default flag. toData copies them, with the base fields, into a DeleteBankCard, and fromData
 * reads back the login name and mobile number.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.model.Data;
import com.unionpay.upomp.lthj.plugin.model.DeleteBankCard;

public class DeleteBankCardRequest extends PluginRequest 
{
  private String bindId;
  private String isDefault;
  private String loginName;
  private StringBuffer mobileNumber;
  private StringBuffer pan;

  public DeleteBankCardRequest(int paramInt)
  {
    super(paramInt);
    this.mobileNumber = new StringBuffer();
    this.pan = new StringBuffer();
  }

  @Override
  public Data toData()
  {
    DeleteBankCard localDeleteBankCard = new DeleteBankCard();
    fillBaseData(localDeleteBankCard);
    localDeleteBankCard.loginName = this.loginName;
    // Unlike PayRequest, toData leaves the buffers filled, so repeated calls send the same mobile
    // number.
    localDeleteBankCard.mobileNumber = this.mobileNumber.toString();
    localDeleteBankCard.bindId = this.bindId;
    localDeleteBankCard.pan = this.pan.toString();
    localDeleteBankCard.isDefault = this.isDefault;
    return localDeleteBankCard;
  }

  @Override
  public void fromData(Data paramData)
  {
    DeleteBankCard localDeleteBankCard = (DeleteBankCard)paramData;
    readBaseData(localDeleteBankCard);
    this.loginName = localDeleteBankCard.loginName;
    // The buffer is emptied before appending, so the reply's number replaces the old one instead
    // of being added to it.
    this.mobileNumber.delete(0, this.mobileNumber.length());
    this.mobileNumber.append(localDeleteBankCard.mobileNumber);
  }

  public void setLoginName(String paramString)
  {
    this.loginName = paramString;
  }

  public void setMobileNumber(String paramString)
  {
    this.mobileNumber.delete(0, this.mobileNumber.length());
    this.mobileNumber.append(paramString);
  }

  public void setIsDefault(String paramString)
  {
    this.isDefault = paramString;
  }

  public void setBindId(String paramString)
  {
    this.bindId = paramString;
  }
}
