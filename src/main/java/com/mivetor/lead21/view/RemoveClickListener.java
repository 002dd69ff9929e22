/*
 * On click, reports the id of the item view's book through its RemoveCallback; when no callback is
 * set, nothing happens.
 */
package com.mivetor.lead21.view;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	final ShoppingCardItemView itemView;
	
	RemoveClickListener(ShoppingCardItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemView.callback != null) {
			itemView.callback.onRemove(itemView.book.id);
		}
	}
}
