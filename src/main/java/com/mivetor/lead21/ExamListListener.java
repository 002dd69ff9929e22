/*
 * Receives the exam list and posts it to the activity's handler, so buildGrid runs on the
 * handler's thread and not inside the callback.
 */
package com.mivetor.lead21;

import java.util.ArrayList;

import twitter4j.Exam;
import twitter4j.TwitterAdapter;

class ExamListListener extends TwitterAdapter {

	final ExamListActivity activity;

	ExamListListener(ExamListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void getExamList(ArrayList<Exam> examList) {
		activity.handler.post(new ExamListUpdateRunnable(this, examList));
	}
}
