/*
 * A FrameLayout that only carries the exam id and type of the cell it shows; the exam grid adapter
 * sets both fields while binding.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExamItemView extends FrameLayout {
    int examId;
    int examType;

    public ExamItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public ExamItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExamItemView(Context context) {
        super(context);
    }
}
