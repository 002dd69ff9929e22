/*
 * Receives exam results for ProfileExamLoadClickListener and opens the examination screen when no
 * result has type 1 (the placement exam), else the exam list.
 */
package com.mivetor.lead21;

import java.util.List;

import twitter4j.ExamResult;
import twitter4j.TwitterAdapter;

class ExamResultsCallback extends TwitterAdapter {
    final ProfileExamLoadClickListener owner;

    ExamResultsCallback(ProfileExamLoadClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void getExamResults(List<ExamResult> examResults) {
        boolean hasExam = false;
        if (examResults != null) {
            for (ExamResult examResult : examResults) {
                // One type-1 result is enough to set the flag. A null or empty list leaves it
                // false, so the exam screen still starts.
                hasExam |= examResult.type == 1;
            }
        }

        if (!hasExam) {
            ExaminationActivity.start(owner.activity);
        } else {
            ExamListActivity.start(owner.activity);
        }
    }
}
