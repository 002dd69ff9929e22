/*
 * Book management, opened from the settings: the books stored on this device, shown by
 * BookListFragment in its owned-books mode.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivetor.lead21.fragment.BookListFragment;

public class LocalBooksActivity extends BaseActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, LocalBooksActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookListFragment(
					LeadApplication.getInstance().getSession(), asyncLead, BookListFragment.MODE_OWNED)).commit();
		}
	}
}
