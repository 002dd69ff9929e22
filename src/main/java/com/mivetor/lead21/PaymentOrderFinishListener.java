/*
 * Reports the outcome of finishing an order to mPayHandler as a message with what 0, carrying the
 * RESULT flag. After an exception the message also carries the status code and message. The
 * message is sent before any local database work, so the handler may run while the cart is still
 * being cleared.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class PaymentOrderFinishListener extends TwitterAdapter {

    private final PaymentActivity activity;

    PaymentOrderFinishListener(final PaymentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void orderFinish(final boolean result) {
        final Message message = activity.mPayHandler.obtainMessage(0);
        message.getData().putBoolean("RESULT", result);
        message.sendToTarget();
        // Only for pay type 0 is the local cart cleared and the books passed to skipBookList, and
        // this runs even when result is false.
        if (activity.mPayType == 0) {
            activity.accountDatabase.clearShoppingCart();
            activity.accountDatabase.skipBookList(activity.mBooks);
        }
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.mPayHandler.obtainMessage(0);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.getData().putString("ERROR_MSG", e.getMessage());
        message.sendToTarget();
    }
}
