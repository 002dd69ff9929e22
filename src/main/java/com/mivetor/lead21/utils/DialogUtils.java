/*
 * Dialog builders. createListDialog shows a titled list whose rows the ListViewInitializer fills
 * and wires; the two button texts are optional (0 for none) and report to the click listener with
 * the dialog's button codes.
 */
package com.mivetor.lead21.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

public final class DialogUtils {

    public interface ListViewInitializer {
        void onListViewReady(ListView listView);
    }

    private DialogUtils() {
    }

    public static Dialog createListDialog(Context context, int titleId, int positiveId, int negativeId, boolean cancelable,
            DialogInterface.OnClickListener listener, ListViewInitializer initializer,
            DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleId).setCancelable(cancelable)
                .setOnCancelListener(cancelListener);
        if (initializer != null) {
            ListView listView = new ListView(context);
            initializer.onListViewReady(listView);
            builder.setView(listView);
        }
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, listener);
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, listener);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
