/*
 * When clicked, dismisses the item view's loginDialog first and then starts LoginActivity with the
 * view's context. This order keeps the dialog from staying open behind the new screen.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.view.View;

class ConfirmListener implements View.OnClickListener {
    final BookBrowseItemView view;

    ConfirmListener(BookBrowseItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.loginDialog.dismiss();
        Intent intent = new Intent(view.getContext(), LoginActivity.class);
        view.getContext().startActivity(intent);
    }
}
