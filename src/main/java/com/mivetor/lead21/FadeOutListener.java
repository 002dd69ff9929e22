/*
 * Hides a target view with INVISIBLE once the animation ends, which keeps its layout space. A null
 * target is ignored, and start and repeat do nothing.
 */
package com.mivetor.lead21;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {

    final BookPoCoachView view;
    final View targetView;

    FadeOutListener(BookPoCoachView view1, View targetView1) {
        view = view1;
        targetView = targetView1;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anm) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        if (null != targetView) {
            targetView.setVisibility(View.INVISIBLE);
        }
    }
}
