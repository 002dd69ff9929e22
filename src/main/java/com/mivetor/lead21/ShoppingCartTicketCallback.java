/*
 * Reports a ticket request from the cart to its handler as a message with what 2. The server's
 * boolean is not passed on: reaching activityGetTicket always sends RESULT true. An exception
 * sends false together with the status code.
 */
package com.mivetor.lead21;

import android.os.Message;

import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class ShoppingCartTicketCallback extends TwitterAdapter {
    final ShoppingCartActivity activity;

    ShoppingCartTicketCallback(ShoppingCartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void activityGetTicket(final boolean result) {
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", true);
        message.sendToTarget();
    }

    @Override
    public void onException(final TwitterException e, final TwitterMethod method) {
        final Message message = activity.handler.obtainMessage(2);
        message.getData().putBoolean("RESULT", false);
        message.getData().putInt("ERROR_CODE", e.getStatusCode());
        message.sendToTarget();
    }
}
