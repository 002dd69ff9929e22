/*
 * When run on the activity's handler thread, shows the loaded exam.
 */
package com.mivetor.lead21;

import twitter4j.Exam;

class ExaminationLoadRunnable implements Runnable {

	final ExaminationLoadListener owner;

	final Exam exam;

	ExaminationLoadRunnable(ExaminationLoadListener owner, Exam exam) {
		this.owner = owner;
		this.exam = exam;
	}

	@Override
	public void run() {
		owner.activity.showExam(exam);
	}
}
