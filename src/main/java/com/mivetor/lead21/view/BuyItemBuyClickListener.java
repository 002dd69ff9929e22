/*
 * On click, looks up the BookItem for the item view's bookId and passes the result to onBookEvent.
 * Only the callback is checked, so whatever the lookup returns is passed on.
 */
package com.mivetor.lead21.view;

import android.view.View;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.BookItem;

class BuyItemBuyClickListener implements View.OnClickListener {
	
	final BuyItemView itemView;
	
	BuyItemBuyClickListener(BuyItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		BookItem book = LeadApplication.getInstance().getBook(itemView.book.bookId);
		if (itemView.callback != null) {
			itemView.callback.onBookEvent(book);
		}
	}
}
