/*
 * Reports whether changing an order's pay type succeeded by posting a message with what 1 to
 * mPayHandler. The returned Order is never inspected, so any callback counts as success. An
 * exception sends false together with the status code and message.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.Order;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class PaymentPayTypeUpdateListener extends TwitterAdapter {

    private final PaymentActivity activity;

    PaymentPayTypeUpdateListener(final PaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updatePayType(final Order order) {
        final Message message = activity.mPayHandler.obtainMessage(1);
        message.getData().putBoolean("RESULT", true);
        message.sendToTarget();
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.mPayHandler.obtainMessage(1);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.getData().putString("ERROR_MSG", e.getMessage());
        message.sendToTarget();
    }
}
