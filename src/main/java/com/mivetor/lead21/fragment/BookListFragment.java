/*
 * Shows a user's books in a pull-to-refresh list, in one of two modes: owned mode lists books
 * stored on the device, and buy mode lists purchased books and pages through them from the server.
 * A LoadBooksTask first fills the list from the local history and download caches. In buy mode it
 * then calls loadBuyBooks, whose BuyBookListener callback rebuilds books and displayedBooks and
 * sends MSG_LOAD_RESULT to UpdateHandler. UpdateHandler then advances page, sets hasMore and
 * updates the footer. Scrolling to the end repeats the server request for the next page while the
 * requesting, hasMore and waitingForNetwork flags allow it.
 */
package com.mivetor.lead21.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetor.lead21.BookBrowseActivity;
import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.BookSelection;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.PullToRefreshListView;
import com.mivetor.lead21.wrapper.AdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import twitter4j.AsyncLead;
import twitter4j.Book;
import twitter4j.UserSession;

public class BookListFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshListView.OnRefreshListener {
	
	/**
	 * Log tag, also used by DownloadProgressListener.
	 */
	static final String TAG = BookListFragment.class.getSimpleName();
	
	private static final int MSG_LOAD_RESULT = 2;
	
	public static final int MODE_BUY = 0;
	public static final int MODE_OWNED = 1;
	
	private static final int MODE_DEFAULT = MODE_OWNED;
	
	/**
	 * Books for the current mode. The adapter is built over this list, and BuyBookListener may
	 * replace it with a fresh list read from history.
	 */
	ArrayList<Book> books = new ArrayList<Book>();
	
	private PullToRefreshListView listView;
	private View emptyContainer;
	private TextView emptyText;
	private RelativeLayout footerView;

	private boolean loadingMore = false;
	/**
	 * Next server page to request, starting at 1. UpdateHandler advances it only after a
	 * successful response that reported more pages.
	 */
	private int page = 1;
	/**
	 * True from the moment a page request is sent until UpdateHandler handles its result; it
	 * blocks a second scroll-triggered request in the meantime.
	 */
	private boolean requesting = false;
	private boolean hasMore = true;
	/**
	 * Set when a page load was skipped for lack of network. Scroll events clear it once the
	 * network is back, so loading can resume.
	 */
	private boolean waitingForNetwork = false;
	private boolean showPrices = false;
	
	private int mode = MODE_BUY;
	
	/**
	 * The rows actually handed to the adapter and to booksListener: a copy of books, plus, in buy
	 * mode, any cached downloads not already in history.
	 */
	ArrayList<Book> displayedBooks = new ArrayList<Book>();
	
	private LoadBooksTask loadTask;

	UpdateHandler loadHandler;

	public HashMap<String, Book> cachedBooks;

	BookSelection bookAdapter;
	
	public ArrayList<Book> downloadedBooks;
	
	/**
	 * Bound to every book's download by CheckDownloadTask, so progress and removal events reach
	 * this fragment's rows.
	 */
	private BookBrowseActivity.CartListener downloadListener = new DownloadProgressListener(this);
	
	BookListListener booksListener;
	
	public BookListFragment() {
	}
	
	public BookListFragment(UserSession session, AsyncLead lead) {
		super(session, lead);
		this.mode = MODE_BUY;
	}
	
	public BookListFragment(UserSession session, AsyncLead lead, int mode) {
		super(session, lead);
		this.mode = mode;
	}
	
	public BookListFragment(UserSession session, AsyncLead lead, int mode, BookListListener listener) {
		super(session, lead);
		this.mode = mode;
		this.booksListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.personal_buy_fragment, null);
		listView = (PullToRefreshListView)root.findViewById(R.id.list_view);
		emptyContainer = root.findViewById(R.id.empty_container);
		emptyText = (TextView)root.findViewById(R.id.empty_text);
		footerView = (RelativeLayout) LayoutInflater.from(this.activity)
				.inflate(R.layout.pull_to_refresh_footer, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new BuyItemClickListener(this));
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadHandler = new UpdateHandler();
		
		bookAdapter = new BookSelection(this.activity, this, books);
		bookAdapter.setSelectionListener(adapterCallback);
		AdapterWrapper adapter = new AdapterWrapper(bookAdapter);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		// Only buy mode pages from the server, so owned mode gets no scroll listener and never
		// triggers loadBuyBooks from scrolling.
		if (mode == MODE_OWNED) {
			listView.setOnScrollListener(null);
		} else {
			listView.setOnScrollListener(this);
		}
		session = LeadApplication.getInstance().getSession();
		// Owned mode reads local data only and always loads. Buy mode needs a session with a
		// non-empty id; otherwise the empty message is shown straight away.
		if (mode == MODE_OWNED) {
			loadTask = new LoadBooksTask();
			loadTask.execute();
		} else {
			if (session != null && !TextUtils.isEmpty(session.sessionId)) {
				loadTask = new LoadBooksTask();
				loadTask.execute();
			} else {
				showContent(false);
			}			
		}
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * Turning prices off first deselects every adapter row. Either way, any pending load is
	 * cancelled and the list is reloaded, so showBooks passes the new price flag to the adapter.
	 */
	public void refreshBooks(boolean priceEnabled) {
		if (!priceEnabled) {
			pauseAdapter();
		}
		showPrices = priceEnabled;
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new LoadBooksTask();
		loadTask.execute();
	}
	
	public void setShowPrices(boolean priceEnabled) {
		this.showPrices = priceEnabled;
	}
	
	public void showContent(boolean show) {
		if (show) {
			listView.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			// The empty message depends on mode: have_nothing_msg for owned, buy_nothing_msg for
			// buy.
			if (mode == MODE_OWNED) {
				emptyText.setText(R.string.have_nothing_msg);
			} else {
				emptyText.setText(R.string.buy_nothing_msg);
			}
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}
	
	@Override
	public void onRefresh() {
		loadingMore = true;
	}
	
	private void finishRefresh() {
		if (loadingMore) {
			loadingMore = false;
			listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (AppUtils.isNetworkAvailable(activity)) {
			waitingForNetwork = false;
		}
		// load the next page once the list comes to rest at its end
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with 21 rows counted and the last visible position at 20, 20 + 1 >= 21, so
			// the next page loads if no refresh, request or network wait is pending and the server
			// reported more.
			if (view.getLastVisiblePosition() + 1 >= view.getCount() && 
					!loadingMore && !requesting && hasMore && !waitingForNetwork) {
				updateFooter(true, true);
				loadBuyBooks();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Passes the first visible row to the list view on every scroll.
		listView.firstVisibleItem = firstVisibleItem;
	}
	
	/**
	 * While loading, the progress bar shows and the text keeps its old value. Otherwise the bar
	 * hides and the text is set: load_more_title when show is true, or no_more_title when false,
	 * in which case the footer itself is hidden.
	 */
	private void updateFooter(boolean loading, boolean show) {
		footerView.setVisibility(show ? View.VISIBLE : View.GONE);
		int textId = show ? R.string.load_more_title : R.string.no_more_title;
		ProgressBar progressBar = (ProgressBar) footerView
				.findViewById(R.id.list_more_progressbar);
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			TextView text = (TextView) footerView
					.findViewById(R.id.list_more_textview);
			text.setText(textId);
		}
	}
	
	private void loadBuyBooks() {
		Log.d("Manage", "getBuyBookList");
		// Without network the request is skipped and waitingForNetwork is set, so no further page
		// load starts until a scroll event sees the network again.
		if (!AppUtils.isNetworkAvailable(activity)) {
			waitingForNetwork = true;
			footerView.setVisibility(View.GONE);
			ToastUtils.showNoNetworkToast();
		} else {
			waitingForNetwork = false;
			requesting = true;
			// Session and lead are fetched from the application if missing. requesting is already
			// true at this point, and if no session id is found no request is sent.
			if (session == null || TextUtils.isEmpty(session.sessionId)) {
				session = LeadApplication.getInstance().getSession();
			}
			
			if (lead == null) {
				lead = LeadApplication.getInstance().getAsyncLead();
			}
			if (session != null && !TextUtils.isEmpty(session.sessionId)) {
				// Pages hold 20 books; BuyBookListener uses the same 20 to decide whether another
				// page exists.
				lead.getBuyBookList(session.sessionId, page, String.valueOf(20L), new BuyBookListener(this));
			} else {
				requesting = false;
				footerView.setVisibility(View.GONE);
			}
		}
	}
	
	private void downloadBook(long bookId, String filename, long downloadId) {
		// Hooks this fragment's shared download listener to the given book's download in the
		// application.
		LeadApplication.getInstance().bindDownloadCallback(bookId, filename, downloadId, downloadListener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// In buy mode, writes the leading books to the buy history whenever the fragment stops.
		if (mode != MODE_OWNED) {
			saveRecentBooks();
		}
	}
	
	private void saveRecentBooks() {
		long nBooks = this.books.size();
		// At most 20 books are saved: with 35 books the first 20 are saved, and with 7 books all 7
		// are saved.
		long count = nBooks < 20L ? nBooks : 20L;
		List<Book> list = new ArrayList<Book>();
		for (int i=0; i<count; i++)
			list.add(this.books.get(i));
		LeadDataStore.getInstance(this.activity).replaceBuyHistory(list);
	}
	
	public void pauseAdapter() {
		// Does nothing before onActivityCreated has built the adapter.
		if (bookAdapter != null) {
			bookAdapter.deselectAll();
			bookAdapter.logSelections();
		}
	}
	
	public void resumeAdapter() {
		if (bookAdapter != null) {
			bookAdapter.selectAll();
			bookAdapter.logSelections();
		}
	}
	
	private BookSelection.SelectionListener adapterCallback;
	public void setAdapterCallback(BookSelection.SelectionListener callback) { 
		this.adapterCallback = callback;
	}
	
	public void reloadBooks() {
		// Drops downloaded books from the adapter, then restarts the load so the rows are rebuilt
		// from the current history and local books.
		bookAdapter.removeDownloadedBooks();
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new LoadBooksTask();
		loadTask.execute();
		bookAdapter.notifyDataSetChanged();
	}
	
	public BookBrowseActivity.CartListener getDownloadListener() {
		return downloadListener;
	}

	/**
	 * Reads local data off the main thread and applies it in onPostExecute on the main thread.
	 */
	private class LoadBooksTask extends AsyncTask<Void, Void, List<Book>> {

		@Override
		protected List<Book> doInBackground(Void... params) {
			return loadBooksInBackground(params);
		}
		
		@Override
		protected void onPostExecute(List<Book> result) {
			showBooks(result);
		}
		
		protected List<Book> loadBooksInBackground(Void... params) {
			// Also refreshes cachedBooks and downloadedBooks, which showBooks and BuyBookListener
			// read afterwards.
			cachedBooks = LeadApplication.getInstance().getDownloadedBooks();
			downloadedBooks = LeadApplication.getInstance().getLocalBooks();
			return LeadDataStore.getInstance(BookListFragment.this.activity).getBooksFromHistory();
		}
		
		protected void showBooks(List<Book> result) {
			super.onPostExecute(result);
			
			 if(books.size()>0)
				 books.clear();
			 
			 // Content is shown when the books copied for the current mode are non-empty. Owned
			 // mode copies only the non-null local books, and buy mode copies only the history.
			 if ((result != null && result.size() > 0) || (downloadedBooks != null && downloadedBooks.size() > 0)) {
				 if(mode==MODE_OWNED){
					 if ((downloadedBooks != null && downloadedBooks.size() > 0)) {
						 for (Book book: downloadedBooks) {
							 if (book != null)
								 books.add(book);
						 }
					 }
				 }else{
					 if(result!=null && result.size()>0)
					     books.addAll(result);
				 }
				 
					// The listener and the adapter receive the same displayedBooks list.
					displayedBooks.clear();
					displayedBooks.addAll(books);
					if (booksListener != null) {
						booksListener.onBooksLoaded(displayedBooks);
					}
					bookAdapter.setBooks(displayedBooks, mode);
					bookAdapter.setManageMode(showPrices);
				showContent(books.size() > 0);
			 } else {
				 showContent(false);
			 }
			 // Buy mode always follows the local load with a server request, even when nothing
			 // local was found.
			 if (mode != MODE_OWNED) {
				 loadBuyBooks();
			 }
		}
	}
	
	/**
	 * Handles MSG_LOAD_RESULT, sent by BuyBookListener, on the thread that created it in
	 * onActivityCreated.
	 */
	class UpdateHandler extends Handler {
		private UpdateHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_RESULT:
				// In owned mode a result only hides the footer.
				if (mode == MODE_OWNED) {
					updateFooter(false, false);
				} else {
					// Drops any queued duplicate results so that one response is applied only
					// once.
					this.removeMessages(MSG_LOAD_RESULT);
					requesting = false;
					boolean result = msg.getData().getBoolean("RESULT");
					// On success, page advances only if HAS_MORE was true, so a short last page
					// leaves page unchanged and hides the footer. On failure, hasMore is forced to
					// true so a later scroll retries the same page.
					if (result) {
						hasMore = msg.getData().getBoolean("HAS_MORE");
						if (hasMore) {
							page ++;
						}
						
						bookAdapter.setBooks(displayedBooks, mode);
						
						if (books.size() > 0) {
							showContent(true);
						} else {
							showContent(false);
						}
						
						updateFooter(false, hasMore);	
					} else {
						hasMore = true;
						updateFooter(false, false);
						ToastUtils.showNoNetworkToast();
					}
		        }
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Runs in the background after each server response and binds the download listener to every
	 * book currently in books.
	 */
	class CheckDownloadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return resumeDownloads(params);
		}
		
		protected Void resumeDownloads(Void... params) {
			if (books != null) {
				for (Book book: books) {
					Log.d(TAG, "Check Download: " + book.name + ", " + book.downloadId);
					downloadBook(book.id, book.filename, book.downloadId);
				}
			}
			return null;
		}
		
	}
	
	/**
	 * Notified with displayedBooks whenever a local or server load produces rows.
	 */
	public interface BookListListener {
		public void onBooksLoaded(List<Book> books);
	}

}
