/*
 * The callback shape PaymentActivity uses to create and pay orders (the tree has no Payment*
 * listener for those three calls): each answer or failure becomes a SingleResponse, which the
 * caller's postExecute copies into the message for the handler given to setHandler; this
 * postExecute then sends it.
 */
package com.mivetor.lead21;

import android.os.Handler;
import android.os.Message;

import twitter4j.Order;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class SingleResponseDataHandler extends TwitterAdapter {

    static class SingleResponse {
        int errorCode;
        String errorMsg;

        boolean isSuccessed() {
            return false;
        }
    }

    static class SingleFullResponse extends SingleResponse {
        Order order;
        String pay;

        @Override
        boolean isSuccessed() {
            return true;
        }
    }

    private Handler handler;
    private int what;

    SingleResponseDataHandler setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        return this;
    }

    public Object postExecute(Message msg, SingleResponse response) {
        msg.sendToTarget();
        return response;
    }

    private void post(Order order, String pay) {
        SingleFullResponse response = new SingleFullResponse();
        response.order = order;
        response.pay = pay;
        postExecute(handler.obtainMessage(what), response);
    }

    @Override
    public void orderCreate(Order order) {
        post(order, null);
    }

    @Override
    public void orderPay(String pay) {
        post(null, pay);
    }

    @Override
    public void orderGoldenPay(String pay) {
        post(null, pay);
    }

    @Override
    public void onException(TwitterException e, TwitterMethod method) {
        SingleResponse response = new SingleResponse();
        response.errorCode = e.getStatusCode();
        response.errorMsg = e.getMessage();
        postExecute(handler.obtainMessage(what), response);
    }
}
