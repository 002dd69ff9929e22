/*
 * Handles the upload result for one exam. Success deletes the exam's locally stored row through
 * the provider and looks for a reward on the main thread; failure shows a toast naming the exam id.
 */
package com.mivetor.lead21;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.ToastUtils;

import twitter4j.TwitterAdapter;

class ExamUploadListener extends TwitterAdapter {

	final ExaminationActivity.ResultUploadTask holder;

	final int examId;

	ExamUploadListener(ExaminationActivity.ResultUploadTask holder, int examId) {
		this.holder = holder;
		this.examId = examId;
	}

	@Override
	public void examUploaded(boolean status) {
		if (status) {
			// The selection is built by concatenation with no selection arguments. For example,
			// examId 42 gives the column name followed by "=42".
			holder.activity.getContentResolver().delete(Lead21Provider.EXAM_URI, LeadDataStore.ExamColumns.examId + "=" + examId, null);
			holder.activity.runOnUiThread(holder.activity::loadDiscounts);
		}
		else {
			ToastUtils.show(holder.activity.getString(R.string.failed_upload_result, examId));
		}
	}
}
