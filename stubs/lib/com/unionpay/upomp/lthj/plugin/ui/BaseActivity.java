/*
 * Stand-in for the UnionPay payment plug-in's base screen (com.unionpay.upomp.lthj.plugin.ui.BaseActivity).
 * The plug-in is a billing service and is not rebuilt: its screens sit in IndexActivityGroup, which
 * is also the controller that goes back to the merchant's app.
 */
package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class BaseActivity extends Activity {

    /** The group hosting this screen. */
    public IndexActivityGroup getActivityGroup() {
        return (IndexActivityGroup) getParent();
    }

    /** Shows the given views one under another. */
    protected void showViews(View... views) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            layout.addView(view);
        }
        setContentView(layout);
    }

    public static IndexActivityGroup getController(BaseActivity activity) {
        return activity.getActivityGroup();
    }
}
