/*
 * Backs the book store list, showing each Book as a BuyItemView and tracking which books are
 * checked. getView records every view it returns in viewsByPosition and writes the row position
 * into any download token for that book. Download callbacks can then find the views and call
 * updateProgress or resetProgress, which post the change through the handler. selectAll,
 * deselectAll, onBookSelected and removeDownloadedBooks change the selection. Each reports the
 * selection and an all-selected flag to the SelectionListener.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.BookItem;
import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.ProgressView;
import com.mivetor.lead21.fragment.BookListFragment;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.view.BuyItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import twitter4j.Book;

/**
 * Class BookSelection.
 * 
 * The adapter for book store.
 * 
 * 
 */
public class BookSelection extends BaseAdapter implements BuyItemView.BuyItemListener {
	protected static final String TAG = BookSelection.class.getSimpleName();

	private Context context;
    private BookListFragment fragment;
    private ArrayList<Book> books = new ArrayList<Book>();
    /**
     * Books the user has checked. Its size is compared with books.size() to decide the
     * all-selected flag.
     */
    private HashSet<Book> selectedBooks = new HashSet<Book>();
    /**
     * Maps a row position to every BuyItemView returned for it. getView only adds to these sets,
     * so a view recycled to another row stays in its old position's set too.
     */
    public HashMap<Integer, HashSet<BuyItemView>> viewsByPosition = new HashMap<Integer, HashSet<BuyItemView>>();

    private int displayMode;
    private boolean manageMode = false;
    private SelectionListener selectionListener;
    /**
     * Built on the thread that creates the adapter, so posted runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

	public BookSelection(Context context, BookListFragment fragment, ArrayList<Book> books) {
        this.context = context;
        this.fragment = fragment;
        
        if (books != null && books.size() > 0) {
            this.books.addAll(books);
        }
	}

	public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void updateProgress(final long bookId, final int progress, final BuyItemView view) {
    	final Book book = view.getBook();
    	// The view may be showing a different book by now. A null book or a mismatched id drops
    	// the update.
    	if (book == null || book.id != bookId) {
    		return;
    	}
    	handler.post(new ProgressUpdateRunnable(this, view, progress));
    }

    public void resetProgress(final long bookId, final BuyItemView view) {
    	final Book book = view.getBook();
    	if (book == null || book.id != bookId) {
    		return;
    	}
        handler.post(new ProgressResetRunnable(this, view));
    }

    public void showDownloadError(final long bookId, final BuyItemView view) {
        // Unlike the two methods above, the book id is not checked. The toast takes the book from
        // the view when it runs.
        handler.post(new DownloadFailureRunnable(this, view));
    }
    
	@Override
	public int getCount() {
        return books.size();
    }

	@Override
	public Object getItem(int position) {
        return getBookAt(position);
    }

    public Book getBookAt(int position) {
        return books.get(position);
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = getBookAt(position);
        boolean selected = book != null && selectedBooks.contains(book);
        ViewHolder holder = null;

        // Recycled views are rebound to the book, display mode, manage mode and check state. Only
        // newly built views get this adapter as callback and the fragment's download listener, and
        // those stay with the view through recycling.
        if (convertView != null && (convertView instanceof BuyItemView)) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setBook(book, displayMode);
            holder.view.setManageMode(manageMode);
            holder.view.setChecked(selected);
            holder.view.refresh();
        } else {
        	BuyItemView view = new BuyItemView(context, book, displayMode);
        	holder = new ViewHolder();
        	holder.view = view;
            view.setTag(holder);

            view.setManageMode(manageMode);
            view.setChecked(selected);
            view.refresh();

            view.setCallback(this);
            view.setDownloadCallback(fragment.getDownloadListener());
        }

        HashSet<BuyItemView> viewset = viewsByPosition.get(position);
        if(viewset == null) {
            viewset = new HashSet<BuyItemView>();
            viewsByPosition.put(position, viewset);
        }
        viewset.add(holder.view);

        // If the application holds a download token for this book, the token gets the row now
        // showing it, so later callbacks target that row. Its progress view is also made visible.
        LeadApplication.DownloadToken token = LeadApplication.getInstance().findTokenByBookId(book.id);
        if(token != null) {
            token.position = position;
            ProgressView progressview = holder.view.getProgressView();
            if(progressview != null) {
                progressview.setVisibility(View.VISIBLE);
            }
        }
		return holder.view;
    }

    public void setBooks(List<Book> books, int displayMode) {
        if (books != null) {
            // A null list keeps the current books but still applies the new display mode and
            // redraws.
            if(this.books.size() > 0){
                this.books.clear();
            }
            this.books.addAll(books);
        }
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection from scratch. Books without a data dir are skipped, so the flag can
     * be false right after this call. For example, 5 books with 3 on disk give 3 selected and
     * false.
     */
    public synchronized void selectAll() {
        selectedBooks.clear();

        Book book = null;
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            // select only books whose data dir exists
            if (book != null && AppUtils.isDataDirExists(book.filename)) {
                selectedBooks.add(book);
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBooks, isAllSelected());
        }
        notifyDataSetChanged();
    }

    public synchronized void deselectAll() {
        selectedBooks.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBooks, isAllSelected());
        }
        notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        // Compares sizes only, so with no books and nothing selected it reports true.
        return books.size() == selectedBooks.size() ? true : false;
    }

    @Override
    public void onBookSelected(final Book book, boolean selected) {
        // Selecting a book that is already selected, or deselecting one that is not, leaves the
        // set unchanged. The listener is still notified.
        if (selected && !selectedBooks.contains(book)) {
            selectedBooks.add(book);
        } else if (!selected) {
            selectedBooks.remove(book);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBooks, isAllSelected());
        }

        logSelections();
    }

    @Override
    public void onBookEvent(BookItem book) {
        if (fragment != null && fragment.getActivity() != null) {
            // Hands the click for this BookItem to the application only while the fragment is
            // attached to an activity. The list redraws either way.
            LeadApplication.getInstance().onDownloadClick(fragment.getActivity(), book, fragment.getDownloadListener());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getPosition() {
        return fragment.getMode();
    }

    public void logSelections() {
		StringBuilder text = new StringBuilder();

		for (Book book : selectedBooks) {
			text.append(book.filename).append(", ");
		}
		Log.d("BuyAdapter", "Selections: " + text.toString());
	}

    public synchronized ArrayList<Book> removeDownloadedBooks() {
        ArrayList<Book> removedbooks = new ArrayList<Book>();
        // Removing through the iterator lets the set shrink while it is walked. A selected book
        // whose data dir is missing stays selected and is not returned.
        Iterator<Book> it = selectedBooks.iterator();
        while (it.hasNext()) {
            Book book = it.next();
            File dataDir = new File(AppUtils.getDataPath(), AppUtils.getNameBeforeDot(book.filename).toLowerCase());
            if (dataDir.exists() && dataDir.isDirectory()) {
                // delete book data dir.
                AppUtils.deleteRecursively(dataDir);
                it.remove();
                removedbooks.add(book);
                // refresh the status of the book item in LeadApplication
                if(!TextUtils.isEmpty(book.bookId)){
                    BookItem item = LeadApplication.getInstance().getBook(book.bookId);
                    item.refreshStatus();
                }

                // refresh view
                notifyDataSetChanged();
            }
        }
        // After removal the listener is always told the selection is not complete, whatever
        // remains.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedBooks, false);
        }
        return removedbooks;
    }

    private class ViewHolder {
        public BuyItemView view;
    }

    /**
     * Receives the adapter's own selected set rather than a copy, plus whether every book is
     * selected.
     */
    public interface SelectionListener {
        public void onSelectionChanged(HashSet<Book> books, boolean selectAll);
    }
}
