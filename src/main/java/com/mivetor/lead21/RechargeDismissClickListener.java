/*
 * Click handler that dismisses the recharge screen's confirmDialog and does nothing else.
 */
package com.mivetor.lead21;

import android.view.View;

class RechargeDismissClickListener implements View.OnClickListener {
    private final ReChargeActivityBackup backup;

    RechargeDismissClickListener(ReChargeActivityBackup backup) {
        this.backup = backup;
    }

    @Override
    public void onClick(View view) {
        backup.confirmDialog.dismiss();
    }
}
