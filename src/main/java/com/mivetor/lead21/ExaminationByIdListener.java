/*
 * Prepares the exam's question resources inside the callback first, then posts showExam to the
 * handler, so display starts only after preparation returns.
 */
package com.mivetor.lead21;

import twitter4j.Exam;
import twitter4j.TwitterAdapter;

class ExaminationByIdListener extends TwitterAdapter {

	final ExaminationActivity activity;

	ExaminationByIdListener(ExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getExaminationById(Exam exam) {
		activity.prepareQuestionResources(exam);
		activity.handler.post(new ExaminationByIdRunnable(this, exam));
	}
}
