/*
 * Receives item clicks from the book list of the BookListFragment that creates it, keeping that
 * fragment for access to its state.
 */
package com.mivetor.lead21.fragment;

import android.view.View;
import android.widget.AdapterView;

class BuyItemClickListener implements AdapterView.OnItemClickListener {

	final BookListFragment fragment;

	BuyItemClickListener(BookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
}
