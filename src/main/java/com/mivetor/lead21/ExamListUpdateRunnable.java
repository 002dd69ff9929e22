/*
 * Carries the received exam list to the handler's thread and builds the grid from it when run.
 */
package com.mivetor.lead21;

import java.util.ArrayList;

class ExamListUpdateRunnable implements Runnable {

	final ExamListListener owner;

	final ArrayList exams;

	ExamListUpdateRunnable(ExamListListener owner, ArrayList exams) {
		this.owner = owner;
		this.exams = exams;
	}

	@Override
	public void run() {
		owner.activity.buildGrid(exams);
	}
}
