/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.DeleteBankCard
 * (a billing service, not rebuilt): the message that unbinds a bank card.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class DeleteBankCard extends Data {
    public String loginName, mobileNumber, bindId, pan, isDefault;
}
