/*
 * When the animation it listens to ends, reports a single item named "block_arrow_series" through
 * the coach view's callback. This happens only when a callback is set and the annotation is not
 * enabled; otherwise nothing is reported.
 */
package com.mivetor.lead21;

import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

class BlockArrowSeriesListener implements Animation.AnimationListener {
    final BookPoCoachView coachView;
    final IconAnnotation annotation;
    BlockArrowSeriesListener(BookPoCoachView view, 
                             IconAnnotation annotation1) {
        coachView = view;
        annotation = annotation1;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(null != coachView.callback) {
            if (!annotation.stopped) {
                List<String> list = new ArrayList<String>();
                list.add("block_arrow_series");
                coachView.callback.onWordsSelected(list);
            }
        }
    }
}
