/*
 * Keeps the owning RechargeFragment and does nothing when an item is clicked.
 */
package com.mivetor.lead21.fragment;

import android.view.View;
import android.widget.AdapterView;

class RechargeItemClickListener implements AdapterView.OnItemClickListener {

   final RechargeFragment owner;

   RechargeItemClickListener(RechargeFragment target) {
      owner = target;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   }

}
