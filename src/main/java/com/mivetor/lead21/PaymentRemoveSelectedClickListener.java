/*
 * Handles the error dialog's click by removing every cart book whose id appears in the
 * comma-separated mRepeatBookIds. It then either empties the cart and closes the screen, or
 * notifies list callbacks and recomputes the price.
 */
package com.mivetor.lead21;

import android.text.TextUtils;
import android.view.View;

import com.mivetor.lead21.callbacks.ListCallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Book;

class PaymentRemoveSelectedClickListener implements View.OnClickListener {
    private final PaymentActivity activity;

    PaymentRemoveSelectedClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mErrorDialog.dismiss();
        if (!TextUtils.isEmpty(activity.mRepeatBookIds)) {
            String[] bookIds = activity.mRepeatBookIds.split(",");
            List<String> selectedBookIds = new ArrayList<>();
            for (String bookId : bookIds) {
                for (int i = 0; i < activity.mBooks.size(); i++) {
                    Book book = activity.mBooks.get(i);
                    if (bookId.equals(book.bookId)) {
                        selectedBookIds.add(book.bookId);
                        activity.mBooks.remove(book);
                        // A removal shifts later books down one place, so stepping i back rechecks
                        // the same index. For example, ids "a,b" over books [a,c,b] leave [c] and
                        // collect [a,b].
                        --i;
                    }
                }
            }

            // When no books remain, the stored cart is cleared and the screen finishes instead of
            // repricing.
            if (activity.mBooks.size() <= 0) {
                activity.new ClearCartTask().execute();
                ListCallbackRegistry.dispatch();
                activity.finish();
            } else {
                ListCallbackRegistry.dispatchList(selectedBookIds);
                activity.computePrice();
            }
        }
    }
}
