/*
 * When run on the activity's handler thread, shows the exam that was fetched by id.
 */
package com.mivetor.lead21;

import twitter4j.Exam;

class ExaminationByIdRunnable implements Runnable {

	final ExaminationByIdListener owner;

	final Exam exam;

	ExaminationByIdRunnable(ExaminationByIdListener owner, Exam exam) {
		this.owner = owner;
		this.exam = exam;
	}

	@Override
	public void run() {
		owner.activity.showExam(exam);
	}
}
