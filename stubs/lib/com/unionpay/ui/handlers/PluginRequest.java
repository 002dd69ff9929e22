/*
 * Stand-in for the UnionPay payment plug-in's request base class (com.unionpay.ui.handlers.PluginRequest);
 * the plug-in is a billing service and is not rebuilt. A request turns itself into a plug-in message
 * (toData) and reads the reply (fromData); the stand-in's messages carry no common fields.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.model.Data;

public abstract class PluginRequest {

    protected final int type;
    protected String pluginSerialNo;

    public PluginRequest(int type) {
        this.type = type;
    }

    public abstract Data toData();

    public abstract void fromData(Data data);

    protected void fillBaseData(Data data) {
    }

    protected void readBaseData(Data data) {
    }

    public void setPluginSerialNo(String pluginSerialNo) {
        this.pluginSerialNo = pluginSerialNo;
    }
}
