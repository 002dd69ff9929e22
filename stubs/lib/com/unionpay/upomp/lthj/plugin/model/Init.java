/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.Init
 * (a billing service, not rebuilt): the plug-in's start message.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class Init extends Data {
    public String merchantId, configVersion, configFile, sessionID, pluginSerialNo, configFileHash;
}
