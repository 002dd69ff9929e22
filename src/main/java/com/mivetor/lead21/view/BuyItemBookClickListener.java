/*
 * On click, looks up the BookItem for the item view's bookId in the application, and calls
 * onBookEvent only when that lookup succeeds and a callback is set.
 */
package com.mivetor.lead21.view;

import android.view.View;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.BookItem;

class BuyItemBookClickListener implements View.OnClickListener {
	final BuyItemView itemView;
	
	BuyItemBookClickListener(BuyItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		BookItem book = LeadApplication.getInstance().getBook(itemView.book.bookId);
		if (book != null && itemView.callback != null) {
			itemView.callback.onBookEvent(book);
		}
	}
}
