/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.PreAuth
 * (a billing service, not rebuilt): the pre-authorisation message; it carries the pay message's fields.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class PreAuth extends Pay {

}
