/*
 * Shows or hides the cart's bottom bar as the list scrolls. When the last item is visible the bar
 * is hidden; otherwise the bar is shown again if it is not already visible.
 */
package com.mivetor.lead21;

import android.view.View;
import android.widget.AbsListView;

class ShoppingCartScrollListener implements AbsListView.OnScrollListener {
    final ShoppingCartActivity activity;

    ShoppingCartScrollListener(ShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // For example, with 10 items and last visible position 9, 9 + 1 >= 10 hides the bar; at
        // position 8 the bar is shown.
        if (view.getLastVisiblePosition() + 1 >= view.getCount()) {
            activity.setBottomBarVisible(false);
        } else if (activity.bottomBar.getVisibility() != View.VISIBLE) {
            activity.setBottomBarVisible(true);
        }
    }
}
