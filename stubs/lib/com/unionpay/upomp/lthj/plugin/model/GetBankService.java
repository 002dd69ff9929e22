/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.GetBankService
 * (a billing service, not rebuilt): what one bank supports ("1" = yes).
 */
package com.unionpay.upomp.lthj.plugin.model;

public class GetBankService extends Data {
    public String panBank, creditCard, debitCard;
}
