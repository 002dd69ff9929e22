/*
 * When clicked, dismisses the item view's loginDialog and does nothing else.
 */
package com.mivetor.lead21;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final BookBrowseItemView view;

    CancelListener(BookBrowseItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.loginDialog.dismiss();
    }
}
