/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.Pay
 * (a billing service, not rebuilt): the pay message and its reply fields.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class Pay extends Data {
    public String payType, loginName, password, mobileNumber, mobileMac, validateCode, activityId, pan, pin,
            panDate, cvn2, merchantName, merchantId, merchantOrderId, merchantOrderTime, merchantOrderAmt,
            merchantOrderDesc, transTimeout, backEndUrl, sign, merchantPublicCert, settleDate, setlAmt,
            setlCurrency, converRate, cupsQid, cupsTraceNum, cupsTraceTime, cupsRespCode;
}
