/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.Data
 * (a billing service, not rebuilt): the base of the plug-in's request and reply messages.
 */
package com.unionpay.upomp.lthj.plugin.model;

public abstract class Data {

}
