/*
 * Book management, opened from the settings: the books stored on this device, shown by
 * BookListFragment in its owned-books mode. The action bar's right button (编辑) turns the list's
 * selection on; pressed again (删除), it deletes the selected books' folders and turns it off.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivetor.lead21.fragment.BookListFragment;

public class LocalBooksActivity extends BaseActivity {

	private boolean editing = false;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, LocalBooksActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_books);
		setActionBarTitle(R.string.local_books_title);
		setRightVisible(false);
		setRightButtonVisible(true);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.local_books_container, new BookListFragment(
					LeadApplication.getInstance().getSession(), asyncLead, BookListFragment.MODE_OWNED)).commit();
		}
	}

	@Override
	protected void onActionRightClick() {
		BookListFragment fragment = (BookListFragment) getSupportFragmentManager().findFragmentById(R.id.local_books_container);
		if (editing) {
			fragment.reloadBooks();
		}
		editing = !editing;
		fragment.refreshBooks(editing);
		setRightButtonText(getString(editing ? R.string.local_books_delete : R.string.local_books_edit));
	}
}
