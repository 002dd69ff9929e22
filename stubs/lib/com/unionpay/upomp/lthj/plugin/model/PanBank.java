/*
 * Stand-in for the UnionPay payment plug-in's message model com.unionpay.upomp.lthj.plugin.model.PanBank
 * (a billing service, not rebuilt): one bank that issues cards.
 */
package com.unionpay.upomp.lthj.plugin.model;

public class PanBank {
    private String panBank;

    public String getPanBank() {
        return panBank;
    }
}
