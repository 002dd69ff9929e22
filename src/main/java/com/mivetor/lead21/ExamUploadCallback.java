/*
 * Handles the server reply for one exam uploaded by ExamUploadTask. On success the local rows with
 * that examId are deleted through the content provider; otherwise a failure is logged and the rows
 * stay.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.db.Lead21Provider;

import twitter4j.TwitterAdapter;

class ExamUploadCallback extends TwitterAdapter {
    final ProfileTabActivity.ExamUploadTask owner;
    final int examId;

    ExamUploadCallback(ProfileTabActivity.ExamUploadTask owner, int examId) {
        super();
        this.owner = owner;
        this.examId = examId;
    }

    @Override
    public void examUploaded(boolean uploaded) {
        if (uploaded) {
            // The selection is column=value text; for example, examId 7 matches rows whose examId
            // is 7.
            owner.activity.getContentResolver().delete(Lead21Provider.EXAM_URI,
                    LeadDataStore.ExamColumns.examId + "=" + examId, null);
        } else {
            DebugLog.log("Failed to upload exam " + examId);
        }
    }
}
