/*
 * When the submit view is clicked, checks the typed recharge amount. If it is from 1 to 500,
 * stores it in the fragment and reports it with the current bonus through valueChangeListener.
 */
package com.mivetor.lead21.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mivetor.lead21.R;
import com.mivetor.lead21.utils.ToastUtils;

class RechargeSubmitListener implements View.OnClickListener {

   final RechargeFragment owner;

   RechargeSubmitListener(RechargeFragment target) {
      owner = target;
   }

   @Override
   public void onClick(View v) {
      // Nothing happens when no listener is registered.
      if (owner.valueChangeListener != null) {
         String input = owner.amountInput.getText().toString();
         if (TextUtils.isEmpty(input)) {
            // Empty input becomes 0, so it lands in the invalid branch instead of being parsed as
            // an empty string.
            input = "0";
         }
         // More digits than an int holds is over the limit as well.
         int value = input.length() > 9 ? Integer.MAX_VALUE : Integer.valueOf(input);

         if (TextUtils.isEmpty(input) || value <= 0) {
            ToastUtils.show(R.string.recharge_number_invalid);
         } else if (value > 500) {
            ToastUtils.show(R.string.single_fill_golden_limit);
         } else {
            owner.selectedValue = value;
            // A typed amount has no tile bonus: it buys as many coins as it is worth.
            if (owner.selectedBonus == 0) {
               owner.selectedBonus = value;
            }
            owner.valueChangeListener.onSelectionChanged(owner.selectedValue, owner.selectedBonus);
         }
      }
   }

}
