/*
 * One cell of the book grids (root of book_grid_item). The adapters bind the child views and the
 * book; the cell keeps the book, its status and the views the download callbacks update, and turns
 * clicks into ItemCallback events: the cover reads or downloads a book the user may have, the pick
 * button takes a free book or buys a paid one, the cart icon adds the book to the cart.
 */
package com.mivetor.lead21;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivetor.lead21.view.CustomDialog;

public class BookBrowseItemView extends RelativeLayout implements View.OnClickListener {

    /** Implemented by the screens that show the grid. */
    public interface ItemCallback {
        void onAddToCart(long id);

        void onBookSelected(BookItem book);

        void onBookRequested(long id);
    }

    /** The download progress of this cell's book. */
    ProgressView progress;
    /** The pick button (free or price). */
    ImageView thumbnail;
    boolean loggedIn;
    /** One of the BookItem.STATUS_ values, 4 when the book has no record. */
    int status = BookItem.STATUS_UNAVAILABLE;
    private boolean free;
    private BookItem bookData;
    private ItemCallback callback;
    /** Asks a guest to log in before buying (ConfirmListener, CancelListener). */
    Dialog loginDialog;

    public BookBrowseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void setBookData(BookItem book) {
        this.bookData = book;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /** The book's row id (Book.id), or -1 while no book is bound. */
    public long getBookId() {
        return bookData == null || bookData.book == null ? -1 : bookData.book.id;
    }

    @Override
    public void onClick(View v) {
        if (callback == null || bookData == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ic_to_buy) {
            buy(false);
        } else if (id == R.id.pick_book && !free) {
            buy(true);
        } else if (status <= BookItem.STATUS_PURCHASABLE) {
            // downloadable, downloaded or free: download, pause/resume or open
            callback.onBookSelected(bookData);
        }
    }

    private void buy(boolean openCart) {
        if (!loggedIn) {
            loginDialog = new CustomDialog(getContext(), true, 0, 0, R.string.login_title,
                    R.string.book_login_dialog_msg, new CancelListener(this), new ConfirmListener(this), true);
            loginDialog.show();
        } else if (openCart) {
            callback.onBookRequested(getBookId());
        } else {
            callback.onAddToCart(getBookId());
        }
    }
}
