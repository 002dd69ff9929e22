/*
 * Turns the reply to an order-state query into a message with what 5 on the payment activity's
 * mPayHandler. Success and failure share that code and are told apart by the RESULT flag. A
 * failure also carries ERROR_CODE and ERROR_MSG from the exception.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.OrderState;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class PaymentOrderStateListener extends TwitterAdapter {

    private final PaymentActivity activity;

    PaymentOrderStateListener(final PaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void orderGetState(final OrderState orderState) {
        // A null state and any state other than 1 both send false.
        boolean state = orderState != null && orderState.state == 1;
        final Message message = activity.mPayHandler.obtainMessage(5);
        message.getData().putBoolean("RESULT", state);
        message.sendToTarget();
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.mPayHandler.obtainMessage(5);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.getData().putString("ERROR_MSG", e.getMessage());
        message.sendToTarget();
    }
}
