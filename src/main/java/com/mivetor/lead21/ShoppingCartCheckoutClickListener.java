/*
 * Handles the confirm click after dismissing checkoutDialog. When the cart is empty, the stored
 * cart is cleared, callbacks are told through dispatch and the screen finishes. Otherwise the ids
 * of the selected books go to dispatchList and the cart view is refreshed.
 */
package com.mivetor.lead21;

import android.view.View;

import com.mivetor.lead21.callbacks.ListCallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Book;

class ShoppingCartCheckoutClickListener implements View.OnClickListener {
    private final ShoppingCartActivity activity;

    ShoppingCartCheckoutClickListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkoutDialog.dismiss();
        if (activity.cartBooks.size() <= 0) {
            activity.new ClearCartTask().execute();
            ListCallbackRegistry.dispatch();
            activity.finish();
        } else {
            List<String> removedBookIds = new ArrayList<>();
            for (Book selectedBook : activity.selectedBooks) {
                removedBookIds.add(selectedBook.bookId);
            }
            ListCallbackRegistry.dispatchList(removedBookIds);
            activity.refreshCartView();
        }
    }
}
