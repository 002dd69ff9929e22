/*
 * Stand-in for the UnionPay payment plug-in's shared state (com.unionpay.ui.handlers.PluginState);
 * the plug-in is a billing service and is not rebuilt. SplashActivity sets initialized.
 */
package com.unionpay.ui.handlers;

import java.util.ArrayList;
import java.util.List;

import com.unionpay.upomp.lthj.plugin.model.GetBundleBankCardList;

public class PluginState {

    private static final PluginState INSTANCE = new PluginState();

    public volatile boolean initialized;
    public List<GetBundleBankCardList> bankCardList = new ArrayList<GetBundleBankCardList>();
    public GetBundleBankCardList selectedCard;

    public static PluginState getInstance() {
        return INSTANCE;
    }

    /** Forgets the cards of the last payment. */
    public void reset() {
        bankCardList.clear();
        selectedCard = null;
    }
}
