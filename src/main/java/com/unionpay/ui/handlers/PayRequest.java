/*
 * Builds the pay request: setters fill the fields, toData copies them into a Pay object, and
 * fromData reads a reply back in. Card number, PIN, expiry, CVN2, password and mobile number are
 * held in StringBuffers that toData empties right after copying, so each filled set is handed out
 * only once. fromData keeps the reply's order, settlement and CUPS trace fields, and the getters
 * at the end expose some of them.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.model.Data;
import com.unionpay.upomp.lthj.plugin.model.Pay;

public class PayRequest extends PluginRequest
{
  private String activityId;
  private StringBuffer cvn2;
  private String merchantId;
  private String merchantName;
  private String merchantOrderAmt;
  private String merchantOrderDesc;
  private String merchantOrderId;
  private String merchantOrderTime;
  private StringBuffer mobileNumber;
  private String mobileMac;
  private StringBuffer pan;
  private StringBuffer panDate;
  private StringBuffer password;
  private StringBuffer pin;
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
  
  
  public PayRequest(int paramInt)
  {
    super(paramInt);
    // All six buffers are created here and never replaced, so the setters and toData can delete
    // and append without null checks.
    this.password = new StringBuffer();
    this.mobileNumber = new StringBuffer();
    this.pan = new StringBuffer();
    this.pin = new StringBuffer();
    this.panDate = new StringBuffer();
    this.cvn2 = new StringBuffer();
  }

  @Override
  public Data toData()
  {
    Pay localPay = new Pay();
    // fillBaseData from PluginRequest sets the shared base fields; the lines below add only the
    // pay fields.
    fillBaseData(localPay);
    localPay.payType = this.payType;
    localPay.loginName = this.loginName;
    // Each buffer is read with toString and then emptied, so a second toData call without new
    // setter calls sends empty strings, not null, for password, mobile number, card number, PIN,
    // expiry and CVN2.
    localPay.password = this.password.toString();
    this.password.delete(0, this.password.length());
    localPay.mobileNumber = this.mobileNumber.toString();
    this.mobileNumber.delete(0, this.mobileNumber.length());
    localPay.mobileMac = this.mobileMac;
    localPay.validateCode = this.validateCode;
    localPay.activityId = this.activityId;
    localPay.pan = this.pan.toString();
    this.pan.delete(0, this.pan.length());
    localPay.pin = this.pin.toString();
    this.pin.delete(0, this.pin.length());
    localPay.panDate = this.panDate.toString();
    this.panDate.delete(0, this.panDate.length());
    localPay.cvn2 = this.cvn2.toString();
    this.cvn2.delete(0, this.cvn2.length());
    // The merchant, sign and certificate values are plain string references and stay set after
    // toData, so repeated calls send them again unchanged.
    localPay.merchantName = this.merchantName;
    localPay.merchantId = this.merchantId;
    localPay.merchantOrderId = this.merchantOrderId;
    localPay.merchantOrderTime = this.merchantOrderTime;
    localPay.merchantOrderAmt = this.merchantOrderAmt;
    localPay.merchantOrderDesc = this.merchantOrderDesc;
    localPay.transTimeout = this.transTimeout;
    localPay.backEndUrl = this.backEndUrl;
    localPay.sign = this.sign;
    localPay.merchantPublicCert = this.merchantPublicCert;
    return localPay;
  }

  @Override
  public void fromData(Data paramData)
  {
    // The cast requires paramData to be a Pay; any other Data subtype throws ClassCastException.
    Pay localPay = (Pay)paramData;
    readBaseData(localPay);
    this.payType = localPay.payType;
    this.loginName = localPay.loginName;
    // The mobile number buffer is reset and then refilled from the reply; a null reply number is
    // appended as the text null, as StringBuffer does for a null String.
    this.mobileNumber.delete(0, this.mobileNumber.length());
    this.mobileNumber.append(localPay.mobileNumber);
    this.merchantId = localPay.merchantId;
    this.merchantOrderId = localPay.merchantOrderId;
    this.merchantOrderTime = localPay.merchantOrderTime;
    this.merchantOrderAmt = localPay.merchantOrderAmt;
    
    // The settlement and CUPS fields are filled only here; toData never sends them.
    this.settleDate = localPay.settleDate;
	this.setlAmt = localPay.setlAmt;
	this.setlCurrency = localPay.setlCurrency;
	this.converRate = localPay.converRate;
	this.cupsQid = localPay.cupsQid;
	this.cupsTraceNum = localPay.cupsTraceNum;
	this.cupsTraceTime = localPay.cupsTraceTime;
	this.cupsRespCode = localPay.cupsRespCode;
  }

  public void setActivityId(String paramString)
  {
    this.activityId = paramString;
  }

  public void setPayType(String payType)
  {
    this.payType = payType;
  }

  public void setLoginName(String loginName)
  {
    this.loginName = loginName;
  }

  /**
   * The buffered setters clear and refill the buffer created in the constructor instead of
   * replacing it, so the object that toData later wipes is always the same one.
   */
  public void setPassword(String paramString)
  {
    this.password.delete(0, this.password.length());
    this.password.append(paramString);
  }

  public void setMobileNumber(String mobileNumber)
  {
    this.mobileNumber.delete(0, this.mobileNumber.length());
    this.mobileNumber.append(mobileNumber);
  }

  public void setMobileMac(String paramString)
  {
    this.mobileMac = paramString;
  }

  public void setValidateCode(String paramString)
  {
    this.validateCode = paramString;
  }

  public void setPan(String pan)
  {
    this.pan.delete(0, this.pan.length());
    this.pan.append(pan);
  }

  public void setPin(String paramString)
  {
    this.pin.delete(0, this.pin.length());
    this.pin.append(paramString);
  }

  public void setPanDate(String paramString)
  {
    this.panDate.delete(0, this.panDate.length());
    this.panDate.append(paramString);
  }

  public void setCvn2(String cvn2)
  {
    this.cvn2.delete(0, this.cvn2.length());
    this.cvn2.append(cvn2);
  }

  public void setMerchantName(String name)
  {
    this.merchantName = name;
  }

  public void setMerchantId(String paramString)
  {
    this.merchantId = paramString;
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

  public void setMerchantOrderDesc(String paramString)
  {
    this.merchantOrderDesc = paramString;
  }

  public void setSign(String sign)
  {
    this.sign = sign;
  }

  public void setTransTimeout(String transTimeout)
  {
    this.transTimeout = transTimeout;
  }

  public void setMerchantPublicCert(String merchantPublicCert)
  {
    this.merchantPublicCert = merchantPublicCert;
  }

  public void setBackEndUrl(String backEndUrl)
  {
    this.backEndUrl = backEndUrl;
  }
  
  /**
   * These getters return values set only by fromData, so they stay null until a reply has been
   * read.
   */
  public String getCupsTraceNum(){
	  return this.cupsTraceNum;
  }

  public String getCupsTraceTime(){
	  return this.cupsTraceTime;
  }

  public String getCupsRespCode(){
	  return this.cupsRespCode;
  }
  
  public String getCupsQid(){
	  return this.cupsQid;
  }
  
  public String getPayType(){
	  return this.payType;
  }
}
