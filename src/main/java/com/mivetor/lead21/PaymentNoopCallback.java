/*
 * Discards both the reported YL result and any exception, so a request given this callback
 * completes without posting anything to the payment screen.
 */
package com.mivetor.lead21;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class PaymentNoopCallback extends TwitterAdapter {

    private final PaymentActivity activity;

    PaymentNoopCallback(final PaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void reportYLResult(final boolean state) {
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
    }

}
