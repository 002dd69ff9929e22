package com.mivetor.lead21;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetor.lead21.callbacks.ListCallbackRegistry;
import com.mivetor.lead21.callbacks.LongCallbackRegistry;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore.BookColumns;
import com.mivetor.lead21.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import twitter4j.Book;
import twitter4j.UserSession;

@SuppressLint("NewApi")
public class BookBrowseActivity extends BaseActivity implements View.OnClickListener, BookBrowseItemView.ItemCallback,
        ListCallbackRegistry.ListCallback, LongCallbackRegistry.LongCallback {
    static final String TAG = BookBrowseActivity.class.getSimpleName();
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_UNIT = "unit";
    private static final String EXTRA_GRADE = "grade";
    private static final String DEFAULT_SUBJECT = "No Subject";
    private ImageButton mBackButton;
    private ImageButton mCartButton;
    private GridView mBookGrid;
    private ImageView mLoadingBg;
    private ImageView mLoading;
    private TextView mGradeUnitText;
    int mGrade;
    int mUnit;
    TextView mNoBookInfo;
    View mEmptyContainer;
    BookGridAdapter mBookGridAdapter;
    Handler mMainHandler = new Handler();
    HashMap<Long, Book> mBooks = new HashMap<>();
    private ArrayList<Book> mBookInCartList = new ArrayList<>();
    Loader<Cursor> mLoader;
    boolean mLoadFailed = false;

    private Typeface mCustomTypeFace;
    private com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

    private Animation mLoadingAnim;

    String mSubject;

    final LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new BookCursorCallbacks(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_browse);
        mBackButton = (ImageButton) findViewById(R.id.btn_book_browse_back);
        mBackButton.setOnClickListener(this);

        mCartButton = (ImageButton) findViewById(R.id.btn_book_browse_cart);
        mCartButton.setOnClickListener(this);

        mEmptyContainer = findViewById(R.id.empty_book_container);

        mLoadingBg = (ImageView) findViewById(R.id.loading_bg);
        mLoading = (ImageView) findViewById(R.id.loading);
        mLoadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);

        mGrade = 0;
        mUnit = 1;
        mSubject = DEFAULT_SUBJECT;
        Intent gradeUnitIntent = getIntent();
        if (gradeUnitIntent != null) {
            mGrade = gradeUnitIntent.getIntExtra(EXTRA_GRADE, 0);
            mUnit = gradeUnitIntent.getIntExtra(EXTRA_UNIT, 1);
            DebugLog.log("mGrade = " + mGrade + ", mUnit = " + mUnit);
            String subject = gradeUnitIntent.getStringExtra(EXTRA_SUBJECT);
            if (!TextUtils.isEmpty(subject)) {
                mSubject = subject;
            }
        }

        mGradeUnitText = (TextView) findViewById(R.id.text_book_browse_grade_unit);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadProB.otf");
        mGradeUnitText.setTypeface(typeface);
        updateGradeUnitText();

        mCustomTypeFace = Typeface.createFromAsset(getAssets(), "fonts/MyriadProB.otf");
        initImageOptions();
        mBookGridAdapter = new BookGridAdapter();
        mBookGrid = (GridView) findViewById(R.id.book_list);
        mBookGrid.setAdapter(mBookGridAdapter);
        mNoBookInfo = (TextView) findViewById(R.id.no_book_info);
        mNoBookInfo.setVisibility(View.GONE);

        Log.d(TAG, "UI thread: " + Thread.currentThread().getId());

        new LoadCartTask().execute();

        ListCallbackRegistry.register(toString(), this);
        LongCallbackRegistry.register(toString(), this);
    }

    final void updateGradeUnitText() {
        mGradeUnitText.setText(getString(R.string.book_browse_grade_unit,
                mGrade == 0 ? "K" : "" + mGrade,
                mUnit,
                mSubject));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBookGridAdapter.changeCursor(null);
        loadPages();
    }

    private void loadPages() {
        showLoading();
        UserSession user = LeadApplication.getInstance().getSession();
        asyncLead.getPageList(mGrade, mUnit, user != null && user.sessionId != null
                ? user.sessionId : "", new BookFetchListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LongCallbackRegistry.unregister(toString());
        ListCallbackRegistry.unregister(toString());
    }

    private void initImageOptions() {
        mOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.book_holder)
                .showImageForEmptyUri(R.drawable.book_holder)
                .showImageOnFail(R.drawable.book_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .build();
    }

    // Copies rows with a thumbnail into the matrix cursor, grouped by the
    // character at position 8 of the thumbnail: 'I', then 'S', 'B' and 'A'.
    void sortBooksIntoCursor(MatrixCursor cursor, Cursor data) {
        if (cursor == null || data == null) {
            return;
        }
        data.getColumnCount();
        data.getColumnNames();

        final ArrayList<List<Object>> indexList = new ArrayList<List<Object>>();
        final ArrayList<List<Object>> singleList = new ArrayList<List<Object>>();
        final ArrayList<List<Object>> bundleList = new ArrayList<List<Object>>();
        final ArrayList<List<Object>> mobiList = new ArrayList<List<Object>>();

        while (data.moveToNext()) {

            final String imageUrl = data.getString(4);

            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }

            ArrayList<Object> rowData = new ArrayList<Object>();
            rowData.add(0, data.getLong(0));
            rowData.add(1, data.getString(1));
            rowData.add(2, data.getString(2));
            rowData.add(3, data.getInt(3));
            rowData.add(4, data.getString(4));
            rowData.add(5, data.getInt(5));
            rowData.add(6, data.getInt(6));
            rowData.add(7, data.getString(7));
            rowData.add(8, data.getInt(8));
            rowData.add(9, data.getFloat(9));
            rowData.add(10, data.getFloat(10));
            rowData.add(11, data.getFloat(11));
            rowData.add(12, data.getLong(12));
            rowData.add(13, data.getLong(13));
            rowData.add(14, data.getInt(14));
            rowData.add(15, data.getString(15));
            rowData.add(16, data.getString(16));
            rowData.add(17, data.getLong(17));

            final char c = imageUrl.charAt(8);

            if (c == 'I') {
                indexList.add(rowData);
            } else if (c == 'S') {
                singleList.add(rowData);
            } else if (c == 'B') {
                bundleList.add(rowData);
            } else if (c == 'A') {
                mobiList.add(rowData);
            }
        }

        for (int i = 0; i < indexList.size(); i++) {
            cursor.addRow(indexList.get(i));
        }

        for (int i = 0; i < singleList.size(); i++) {
            cursor.addRow(singleList.get(i));
        }

        for (int i = 0; i < bundleList.size(); i++) {
            cursor.addRow(bundleList.get(i));
        }

        for (int i = 0; i < mobiList.size(); i++) {
            cursor.addRow(mobiList.get(i));
        }
    }

    void resetItemProgress(final long downloadId, final BookBrowseItemView item) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mBookGrid.getChildCount(); i++) {
                    View child = mBookGrid.getChildAt(i);
                    if (child instanceof BookBrowseItemView
                            && ((BookBrowseItemView) child).getBookId() == downloadId) {
                        ((BookBrowseItemView) child).progress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    final void refreshItemView(final long downloadId, final BookBrowseItemView item) {
        if (item.getBookId() == downloadId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    item.progress.setVisibility(View.GONE);
                }
            });
        }
    }

    void showItemProgress(final long downloadId, final int progress, final BookBrowseItemView item) {
        Log.d("Progress", ">>>>> " + downloadId + ": " + progress + "%");
        Log.d("Progress", ">>>>> onProgress");
        if (item.getBookId() == downloadId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    item.progress.setProgress(progress);
                }
            });
        }
    }

    private void showLoading() {
        mLoadingAnim.reset();
        mLoadingBg.setVisibility(View.VISIBLE);
        mLoading.startAnimation(mLoadingAnim);
        mLoading.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        mLoading.clearAnimation();
        mLoading.setVisibility(View.INVISIBLE);
        mLoadingBg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book_browse_back:
                exitWithAnimation();
                break;

            case R.id.btn_book_browse_cart:
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                Log.d(TAG, "onClick() mBookInCartList.size() = " + mBookInCartList.size());
                for (Book book : mBookInCartList) {
                    Log.d(TAG, "book = " + book.toString());
                }
                intent.putExtra("RESULT", mBookInCartList);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAddToCart(long downloadId) {
        Book book = mBooks.get(downloadId);
        addBookToCart(book);
    }

    private void addBookToCart(Book book) {
        if (book == null) {
            Log.e(TAG, " error, doAddbookToCart() book is null");
            return;
        }
        Log.d(TAG, new StringBuilder().append("onAddToCard() book = ").append(book == null ? "" : book.toString()).toString());
        if (mBookInCartList.contains(book)) {
            ToastUtils.show(new StringBuilder().append("\ufffd\ufffd\ufffd").append(book.name).append("\ufffd\ufffd\ufffd has been in your cart.").toString());
        } else {
            insertIntoCart(book);
            updateCartBadge();
        }
    }

    private synchronized void insertIntoCart(Book book) {
        final boolean inCart = mBookInCartList.contains(book);
        Log.d(TAG, "addBookToShoppingCart() result = " + inCart + ", book.id = " + book.id
                + ", book.bookId = " + book.bookId + ", book.name = " + book.name);
        if (!inCart) {
            mBookInCartList.add(book);
        }
        mBookInCartIds.add(book.id);
    }

    @Override
    public void onLong(long id) {
        synchronized (mBookInCartList) {
            for (int i = 0; i < mBookInCartList.size(); i++) {
                Book b = mBookInCartList.get(i);
                if (b.id == id) {
                    mBookInCartList.remove(i--);
                    accountDatabase.removeShoppingCartItem(b.bookId);
                    break;
                }
            }
        }
        mBookInCartIds.remove(id);
        updateCartBadge();
    }

    private void updateCartBadge() {
        TextView probableBubble = (TextView) findViewById(R.id.bubble_in_cart);
        probableBubble.setTypeface(mCustomTypeFace);
        if (probableBubble != null) {
            if (mBookInCartList.size() == 0) {
                probableBubble.setVisibility(View.GONE);
            } else {
                probableBubble.setText(String.valueOf(mBookInCartList.size()));
                probableBubble.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        new SaveCartTask().execute();
    }

    @Override
    public void onBookSelected(BookItem book) {
        LeadApplication.getInstance().onDownloadClick(this, book, cartListener);
        // redraw, so that the cell of a started download gets its token's position and progress bar
        mBookGridAdapter.notifyDataSetChanged();
    }

    private void registerDownload(long downloadId, String bookFileName, long dlBuilderId) {
        LeadApplication.getInstance().bindDownloadCallback(downloadId, bookFileName, dlBuilderId, cartListener);
    }

    @Override
    public void onEvent() {
        Log.d(TAG, "refreshUI(), clear shoppingcart");
        mBookInCartList.clear();
        mBookInCartIds.clear();
        updateCartBadge();
        loadPages();
    }

    @Override
    public void onBookRequested(long id) {
        Book book = mBooks.get(id);
        addBookToCart(book);
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        intent.putExtra("RESULT", mBookInCartList);
        startActivity(intent);
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_zoom_out_enter, R.anim.activity_zoom_out_exit);
    }

    class BookGridAdapter extends CursorAdapter {
        HashMap<Integer, HashSet<BookBrowseItemView>> viewsByPosition
                = new HashMap<Integer, HashSet<BookBrowseItemView>>();

        public BookGridAdapter() {
            super(BookBrowseActivity.this, null, false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view instanceof BookBrowseItemView) {
                BookBrowseItemView item = (BookBrowseItemView) view;
                HashSet<BookBrowseItemView> viewList = viewsByPosition.get(position);
                if (viewList == null) {
                    viewList = new HashSet<BookBrowseItemView>();
                    viewsByPosition.put(position, viewList);
                }
                viewList.add(item);
                LeadApplication.DownloadToken token = LeadApplication.getInstance().findTokenByBookId(item.getBookId());
                if (token != null) {
                    token.position = position;
                    item.progress.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "token is null");
                }
            }
            return view;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View bookItem = inflater.inflate(R.layout.book_grid_item, parent, false);
            return bookItem;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            view.setClickable(false);
            BookBrowseItemView item = (BookBrowseItemView) view;
            UserSession user = LeadApplication.getInstance().getSession();
            boolean loggedIn = user != null && !TextUtils.isEmpty(user.sessionId);
            item.loggedIn = loggedIn;

            final TextView text = (TextView) view.findViewById(R.id.book_name);
            text.setVisibility(View.GONE);
            final ImageView downloadedIndicate = (ImageView) view.findViewById(R.id.downloaded_indicate);
            downloadedIndicate.setVisibility(View.GONE);
            final ImageView image = (ImageView) view.findViewById(R.id.book_thumbnail);
            image.setVisibility(View.GONE);
            final ImageButton basket = (ImageButton) view.findViewById(R.id.ic_to_buy);
            basket.setVisibility(View.GONE);
            final ImageView alert = (ImageView) view.findViewById(R.id.book_locked);
            alert.setVisibility(View.GONE);
            final ImageView pickButton = (ImageView) view.findViewById(R.id.pick_book);
            pickButton.setVisibility(View.GONE);
            item.thumbnail = pickButton;
            final TextView statusButton = (TextView) view.findViewById(R.id.book_desc);
            statusButton.setVisibility(View.INVISIBLE);
            final ProgressView progressBar = (ProgressView) view.findViewById(R.id.book_dl_progress);
            progressBar.setVisibility(View.GONE);
            progressBar.setTextView(statusButton);
            final View dim = view.findViewById(R.id.lock_mask);
            dim.setVisibility(View.GONE);
            final View wrapper = view.findViewById(R.id.book_item_wrapper);

            final long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(BookColumns.rowId));
            if (downloadId == Long.MAX_VALUE) {
                progressBar.setVisibility(View.GONE);
            } else if (downloadId == Long.MIN_VALUE) {
                progressBar.setVisibility(View.GONE);
                wrapper.setVisibility(View.GONE);
            } else {
                wrapper.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);

                item.setCallback(BookBrowseActivity.this);
                item.progress = (ProgressView) item.findViewById(R.id.book_dl_progress);
                item.progress.setVisibility(View.GONE);

                final String bookId = cursor.getString(cursor
                        .getColumnIndexOrThrow(BookColumns.bookId));
                final long dlBuilderId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(BookColumns.downloadId));
                final int dlStatusInt = LeadApplication.getInstance().getDownloadStatus(dlBuilderId);
                if (dlStatusInt == DownloadManager.STATUS_PAUSED) {
                    item.progress.setPaused(true);
                } else {
                    item.progress.setPaused(false);
                }

                final String name = cursor.getString(cursor
                        .getColumnIndexOrThrow(BookColumns.name));
                text.setTypeface(mCustomTypeFace);
                text.setText(name);
                image.setOnClickListener(item);
                basket.setOnClickListener(item);
                final String imageUrl = cursor.getString(cursor
                        .getColumnIndexOrThrow(BookColumns.thumbnail));

                statusButton.setTypeface(mCustomTypeFace);
                int status = 4;
                int progress = 0;
                BookItem bookItem = LeadApplication.getInstance().getBook(bookId);
                if (bookItem != null) {
                    status = bookItem.status;
                    progress = bookItem.progress;
                    item.setBookData(bookItem);
                }
                item.status = status;
                switch (status) {
                    case 0:
                        pickButton.setVisibility(View.GONE);
                        pickButton.setImageDrawable(null);
                        pickButton.setOnClickListener(null);
                        basket.setVisibility(View.GONE);
                        alert.setVisibility(View.GONE);
                        statusButton.setVisibility(View.VISIBLE);
                        downloadedIndicate.setVisibility(View.VISIBLE);
                        downloadedIndicate.setImageResource(R.drawable.ic_in_cloud);
                        statusButton.setText(getString(R.string.read_progress, progress));
                        dim.setVisibility(View.GONE);
                        break;
                    case 1:
                        dim.setVisibility(View.GONE);
                        pickButton.setVisibility(View.GONE);
                        pickButton.setImageDrawable(null);
                        pickButton.setOnClickListener(null);
                        basket.setVisibility(View.GONE);
                        alert.setVisibility(View.GONE);
                        statusButton.setVisibility(View.VISIBLE);
                        downloadedIndicate.setVisibility(View.VISIBLE);
                        downloadedIndicate.setImageResource(R.drawable.ic_downloaded);
                        statusButton.setText(getString(R.string.read_progress, progress));
                        break;
                    case 4:
                        dim.setVisibility(View.VISIBLE);
                        pickButton.setVisibility(View.GONE);
                        pickButton.setBackgroundResource(0);
                        pickButton.setOnClickListener(null);
                        statusButton.setVisibility(View.GONE);
                        basket.setVisibility(View.GONE);
                        alert.setVisibility(View.VISIBLE);
                        downloadedIndicate.setVisibility(View.GONE);
                        break;
                    case 2:
                        dim.setVisibility(View.GONE);
                        pickButton.setVisibility(View.VISIBLE);
                        statusButton.setVisibility(View.VISIBLE);
                        basket.setVisibility(View.GONE);
                        alert.setVisibility(View.GONE);
                        downloadedIndicate.setVisibility(View.GONE);
                        item.setFree(true);
                        String free = getString(R.string.free);
                        pickButton.setBackgroundResource(R.drawable.pick_book_free);
                        statusButton.setText(free);
                        pickButton.setOnClickListener(item);
                        break;
                    case 3:
                        dim.setVisibility(View.GONE);
                        double price = cursor.getDouble(cursor
                                .getColumnIndexOrThrow(BookColumns.priceF));
                        pickButton.setVisibility(View.VISIBLE);
                        statusButton.setVisibility(View.VISIBLE);
                        basket.setVisibility(View.VISIBLE);
                        alert.setVisibility(View.GONE);
                        downloadedIndicate.setVisibility(View.GONE);
                        item.setFree(false);
                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String priceStr = formatter.format(price);
                        String priceString = getString(R.string.price_title,
                                priceStr);
                        pickButton.setBackgroundResource(R.drawable.pick_book_pay);
                        statusButton.setText(priceString);
                        pickButton.setOnClickListener(item);
                        break;
                    default:
                        break;
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    image.setImageResource(R.drawable.book_holder);
                } else {
                    imageLoader.displayImage(imageUrl, image, mOptions);
                }
            }
        }
    }

    CartListener cartListener = new BookDownloadCallback(this);
    private boolean cartRestored = false;

    public interface CartListener {
        void onBookAdded(LeadApplication.DownloadToken token);

        void onBookRemoved(LeadApplication.DownloadToken token);

        void onCartCleared();

        void onDownloadFinished(LeadApplication.DownloadToken token);

        void onDownloadProgress(LeadApplication.DownloadToken token);

        void onDownloadStarted(LeadApplication.DownloadToken token);
    }

    private HashSet<Long> mBookInCartIds = new HashSet<>();

    @Override
    public void onList(List<String> data) {
        for (String bookId : data) {
            for (int i = 0; i < mBookInCartList.size(); i++) {
                Book book = mBookInCartList.get(i);
                if (bookId.equals(book.bookId)) {
                    mBookInCartList.remove(book);
                    mBookInCartIds.remove(book.id);
                    accountDatabase.removeShoppingCartItem(book.bookId);
                    i--;
                }
            }
        }
        updateCartBadge();
    }

    private class LoadCartTask extends AsyncTask<Void, Void, List<Book>> {
        @Override
        protected List<Book> doInBackground(Void... voids) {
            return accountDatabase.getShoppingCart();
        }

        @Override
        protected void onPostExecute(List<Book> books) {
            super.onPostExecute(books);
            if (books != null && books.size() > 0) {
                for (Book book : books) {
                    insertIntoCart(book);
                }
                updateCartBadge();
            }

        }
    }

    class RestoreDownloadsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String selection = new StringBuilder().append(BookColumns.grade).append("=")
                    .append(mGrade).append(" AND ").append(BookColumns.unit).append("=").append(mUnit)
                    .append(" AND ").append(BookColumns.downloadId).append(">0").toString();
            Cursor c = getContentResolver().query(
                    Lead21Provider.BOOK_URI,
                    new String[]{BookColumns.rowId, BookColumns.fileName,
                            BookColumns.downloadId}, selection, null, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        long rowId = c.getLong(c.getColumnIndexOrThrow(BookColumns.rowId));
                        String fileName = c.getString(c.getColumnIndexOrThrow(BookColumns.fileName));
                        long downloadId = c.getLong(c.getColumnIndexOrThrow(BookColumns.downloadId));
                        registerDownload(rowId, fileName, downloadId);
                    }
                } finally {
                    c.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            BookBrowseActivity.this.cartRestored = true;
        }
    }

    private class SaveCartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (mBookInCartList != null && mBookInCartList.size() > 0) {
                Log.d(TAG, "doInBackground() mBookInCartList.size() = " + mBookInCartList.size());
                for (Book b : mBookInCartList) {
                    Log.d(TAG, "book.bookId = " + b.bookId + ", book.name = " + b.name);
                }
                accountDatabase.saveShoppingCart(mBookInCartList);
            }
            return null;
        }
    }
}
