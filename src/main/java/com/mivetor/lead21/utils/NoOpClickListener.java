package com.mivetor.lead21.utils;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // no-op
    }
}
