/*
 * Builds a pre-authorization request: setters fill the fields, toData copies them into a PreAuth
 * object, and fromData reads a reply back in. Only the password is wiped by toData; the card
 * values are plain strings and stay set. The constructor creates no buffers, so the password
 * buffer comes from the caller and the mobile number buffer from setMobileNumber.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.model.Data;
import com.unionpay.upomp.lthj.plugin.model.PreAuth;

public class PreAuthRequest extends PluginRequest 
{
  private String cvn2;
  private String merchantId;
  private String merchantName;
  private String merchantOrderAmt;
  private String merchantOrderDesc;
  private String merchantOrderId;
  private String merchantOrderTime;
  private String mobileMac;
  private StringBuffer mobileNumber;
  private String pan;
  private String panDate;
  private StringBuffer password;
  private String pin;
  private String sign;
  private String transTimeout;
  private String validateCode;
  private String payType;
  private String loginName;
  private String backEndUrl;
  private String converRate;
  private String cupsQid;
  private String cupsTraceNum;
  private String cupsTraceTime;
  private String cupsRespCode;
  private String merchantPublicCert;
  private String settleDate;
  private String setlAmt;
  private String setlCurrency;
  

  /**
   * Because no buffers exist yet, setPassword must be called before toData, and setMobileNumber
   * before toData or fromData, since both of those methods use the buffers.
   */
  public PreAuthRequest(int paramInt) {
    super(paramInt);
  }

  @Override
  public Data toData()
  {
    PreAuth auth = new PreAuth();
    fillBaseData(auth);
    auth.payType = this.payType;
    auth.loginName = this.loginName;
    // Clearing the password empties the buffer the caller passed to setPassword, because this
    // object holds that same buffer; the mobile number is copied but not cleared.
    auth.password = this.password.toString();
    this.password.delete(0, this.password.length());
    auth.mobileNumber = this.mobileNumber.toString();
    auth.mobileMac = this.mobileMac;
    auth.validateCode = this.validateCode;
    auth.pan = this.pan;
    auth.pin = this.pin;
    auth.panDate = this.panDate;
    auth.cvn2 = this.cvn2;
    auth.merchantId = this.merchantId;
    auth.merchantName = this.merchantName;
    auth.merchantOrderAmt = this.merchantOrderAmt;
    auth.merchantOrderDesc = this.merchantOrderDesc;
    auth.merchantOrderId = this.merchantOrderId;
    auth.merchantOrderTime = this.merchantOrderTime;
    auth.transTimeout = this.transTimeout;
    auth.sign = this.sign;
    auth.merchantPublicCert = this.merchantPublicCert;
    auth.backEndUrl = this.backEndUrl;
    return auth;
  }

  @Override
  public void fromData(Data paramData)
  {
    // Requires paramData to be a PreAuth; the repeated casts below read the same object as auth.
    PreAuth auth = (PreAuth)paramData;
    readBaseData(auth);
    this.payType = ((PreAuth)paramData).payType;
    this.loginName = ((PreAuth)paramData).loginName;
    // Refills, in place, the buffer that setMobileNumber created; a null reply number is appended
    // as the text null.
    this.mobileNumber.delete(0, this.mobileNumber.length());
    this.mobileNumber.append(auth.mobileNumber);
    this.merchantId = ((PreAuth)paramData).merchantId;
    this.merchantOrderId = ((PreAuth)paramData).merchantOrderId;
    this.merchantOrderTime = ((PreAuth)paramData).merchantOrderTime;
    this.merchantOrderAmt = ((PreAuth)paramData).merchantOrderAmt;
    
    // The settlement and CUPS values of the reply are stored only here; toData never sends them.
    this.settleDate = auth.settleDate;
	this.setlAmt = auth.setlAmt;
	this.setlCurrency = auth.setlCurrency;
	this.converRate = auth.converRate;
	this.cupsQid = auth.cupsQid;
	this.cupsTraceNum = auth.cupsTraceNum;
	this.cupsTraceTime = auth.cupsTraceTime;
	this.cupsRespCode = auth.cupsRespCode;
  }

  public void setPayType(String payType)
  {
    this.payType = payType;
  }

  /**
   * The caller and this request share the buffer, so whatever the caller's buffer holds when
   * toData runs is what gets sent.
   */
  public void setPassword(StringBuffer password)
  {
    this.password = password;
  }

  public String getPayType() {
    return this.payType;
  }

  public void setLoginName(String loginName)
  {
    this.loginName = loginName;
  }

  /**
   * Wraps the string in a new buffer on every call; a null argument makes the StringBuffer
   * constructor throw NullPointerException.
   */
  public void setMobileNumber(String mobileNumber)
  {
    this.mobileNumber = new StringBuffer(mobileNumber);
  }

  public void setMobileMac(String mobileMac)
  {
    this.mobileMac = mobileMac;
  }

  public void setValidateCode(String validateCode)
  {
    this.validateCode = validateCode;
  }

  public void setPan(String pan)
  {
    this.pan = pan;
  }

  public void setPin(String pin)
  {
    this.pin = pin;
  }

  public void setPanDate(String panDate)
  {
    this.panDate = panDate;
  }

  public void setCvn2(String cvn2)
  {
    this.cvn2 = cvn2;
  }

  public void setMerchantName(String merchantName)
  {
    this.merchantName = merchantName;
  }

  public void setMerchantId(String merchantId)
  {
    this.merchantId = merchantId;
  }

  public void setMerchantOrderId(String merchantOrderId)
  {
    this.merchantOrderId = merchantOrderId;
  }

  public void setMerchantOrderTime(String merchantOrderTime)
  {
    this.merchantOrderTime = merchantOrderTime;
  }

  public void setMerchantOrderAmt(String merchantOrderAmt)
  {
    this.merchantOrderAmt = merchantOrderAmt;
  }

  public void setMerchantOrderDesc(String merchantOrderDesc)
  {
    this.merchantOrderDesc = merchantOrderDesc;
  }

  public void setTransTimeout(String transTimeout)
  {
    this.transTimeout = transTimeout;
  }

  public void setBackEndUrl(String backEndUrl)
  {
    this.backEndUrl = backEndUrl;
  }

  public void setSign(String ssign)
  {
    this.sign = ssign;
  }

  public void setMerchantPublicCert(String merchantPublicCert)
  {
    this.merchantPublicCert = merchantPublicCert;
  }
}
