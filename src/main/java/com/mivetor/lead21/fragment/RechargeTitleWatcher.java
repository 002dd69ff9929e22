/*
 * Resets the recharge amount list whenever the amount text changes, except for a change caused by
 * choosing an item.
 */
package com.mivetor.lead21.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.mivetor.lead21.R;

import twitter4j.RechargeItem;

class RechargeTitleWatcher implements TextWatcher {

   final RechargeFragment owner;

   RechargeTitleWatcher(RechargeFragment target) {
      owner = target;
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void afterTextChanged(Editable s) {
      Log.d(RechargeFragment.TAG, "afterTextChanged isItemClick = " + owner.hasUserSelection);

      // The flag marks a text change made by choosing an item. That one change is skipped and the
      // flag cleared, so the next edit counts as typing again.
      if (owner.hasUserSelection) {
         owner.hasUserSelection = false;
      } else {
         String[] titles = owner.getResources().getStringArray(R.array.recharge_title_array);
         // Rebuilds the items from the string array with id equal to index and none selected, then
         // hands the list to the adapter.
         owner.rechargeItems.clear();
         // A typed amount drops the bonus of the tile it replaces.
         owner.selectedBonus = 0;

         for (int i = 0; i < titles.length; i++) {
            RechargeItem item = new RechargeItem();
            item.id = i;
            item.selected = false;
            item.title = titles[i];
            owner.rechargeItems.add(item);
         }

         owner.amountAdapter.setItems(owner.rechargeItems);
      }
   }

}
