/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.GetBundleBankCardList
 * (a billing service, not rebuilt): one bound bank card of the user.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class GetBundleBankCardList extends Data {
    public String panBank, panType, pan, mobileNumber;
}
