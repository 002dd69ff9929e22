package com.mivetor.lead21.utils;

import android.app.Dialog;
import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    Dialog dialog;

    @Override
    public void onClick(View v) {
        // closes the dialog and does nothing else
        dialog.dismiss();
    }
}
