/*
 * For a loaded examination, prepares its question resources inside the callback, then posts
 * showExam to the handler, so display follows preparation.
 */
package com.mivetor.lead21;

import twitter4j.Exam;
import twitter4j.TwitterAdapter;

class ExaminationLoadListener extends TwitterAdapter {

	final ExaminationActivity activity;

	ExaminationLoadListener(ExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getExamination(Exam exam) {
		activity.prepareQuestionResources(exam);
		activity.handler.post(new ExaminationLoadRunnable(this, exam));
	}

}
