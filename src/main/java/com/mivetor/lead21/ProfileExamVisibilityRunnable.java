/*
 * Runs on the profile tab's handler and shows the exam button when no type-1 result exists.
 * Otherwise it makes the button INVISIBLE, so the button keeps its layout space.
 */
package com.mivetor.lead21;

import android.view.View;

class ProfileExamVisibilityRunnable implements Runnable {
    private final ProfileExamResultsListener owner;
    private final boolean hasExam;

    ProfileExamVisibilityRunnable(ProfileExamResultsListener owner, boolean hasExam) {
        this.owner = owner;
        this.hasExam = hasExam;
    }

    @Override
    public void run() {
        if (!hasExam) {
            owner.activity.examButton.setVisibility(View.VISIBLE);
        } else {
            owner.activity.examButton.setVisibility(View.INVISIBLE);
        }
    }
}
