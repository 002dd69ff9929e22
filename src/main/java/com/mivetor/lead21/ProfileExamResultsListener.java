/*
 * Checks exam results for any of type 1, then posts a ProfileExamVisibilityRunnable to the profile
 * tab's handler. That way the exam button changes on the handler's thread rather than on the
 * callback's thread.
 */
package com.mivetor.lead21;

import java.util.List;

import twitter4j.ExamResult;
import twitter4j.TwitterAdapter;

class ProfileExamResultsListener extends TwitterAdapter {
    final ProfileTabActivity activity;

    ProfileExamResultsListener(ProfileTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getExamResults(List<ExamResult> results) {
        boolean hasExam = false;
        if (results != null) {
            for (ExamResult result : results) {
                hasExam |= result.type == 1;
            }
        }
        activity.handler.post(new ProfileExamVisibilityRunnable(this, hasExam));
    }
}
