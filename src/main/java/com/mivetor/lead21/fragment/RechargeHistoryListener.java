/*
 * Receives the recharge history reply, merges the records into the fragment and posts message 1 to
 * its resultHandler. The message carries success and whether more pages remain.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;
import android.util.Log;

import java.util.List;

import twitter4j.RechargeRecord;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class RechargeHistoryListener extends TwitterAdapter {

   final RechargeFragment owner;

   RechargeHistoryListener(RechargeFragment target) {
      owner = target;
   }

   @Override
   public void getRechareHistoryList(List<RechargeRecord> list) {
      Log.d(RechargeFragment.TAG, "getRechareHistoryList() list = " + list);

      // An empty or null reply leaves the records untouched, even on page 1.
      if (list != null && list.size() > 0) {
         // On page 1 old records are dropped first, so a refresh replaces the list while later
         // pages append to it.
         if (owner.pageIndex == 1) {
            if (owner.records.size() > 0) {
               owner.records.clear();
            }
         }
         owner.records.addAll(list);

         Log.d(RechargeFragment.TAG, "getRechareHistoryList() list.size() = " + list.size());
      }

      // 1 is the recharge history message
      Message msg = owner.resultHandler.obtainMessage(1);
      msg.getData().putBoolean(BaseFragment.KEY_RESULT, true);
      // A full page means more may exist. With PAGE_SIZE 20, 20 items gives true and 7 gives
      // false.
      msg.getData().putBoolean(BaseFragment.KEY_HAS_MORE, list != null && list.size() >= BaseFragment.PAGE_SIZE);
      msg.sendToTarget();
   }

   @Override
   public void onException(TwitterException te, TwitterMethod method) {
      Message msg = owner.resultHandler.obtainMessage(1);
      msg.getData().putBoolean(BaseFragment.KEY_RESULT, false);
      // A failure carries the exception's status code for the handler.
      msg.getData().putInt(BaseFragment.KEY_ERROR_CODE, te.getStatusCode());
      msg.sendToTarget();
   }

}
