/*
 * The cancel button of LeadApplication's wifi dialog: closes the dialog.
 */
package com.mivetor.lead21;

import android.view.View;

class WifiCancelListener implements View.OnClickListener {
    final LeadApplication application;

    WifiCancelListener(LeadApplication application) {
        this.application = application;
    }

    @Override
    public void onClick(View v) {
        application.wifiDialog.dismiss();
    }
}
