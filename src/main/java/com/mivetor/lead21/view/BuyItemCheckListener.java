/*
 * Reports a click on a CheckBox to the BuyItemView's callback, with its book and the box's new
 * checked state. The clicked view must be a CheckBox.
 */
package com.mivetor.lead21.view;

import android.view.View;
import android.widget.CheckBox;

class BuyItemCheckListener implements View.OnClickListener {
	final BuyItemView itemView;
	
	BuyItemCheckListener(BuyItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemView.callback != null) {
			itemView.callback.onBookSelected(itemView.book, (((CheckBox)v).isChecked()));
		}
	}
}
