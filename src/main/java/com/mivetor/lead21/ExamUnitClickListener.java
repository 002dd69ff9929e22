/*
 * Each grid cell gets its own instance with a fixed row and column, so a click opens exactly that
 * cell's exam through the adapter's activity.
 */
package com.mivetor.lead21;

import android.view.View;

class ExamUnitClickListener implements View.OnClickListener {

	final ExamListActivity.ExamGridAdapter holder;

	final int row;

	final int column;

	ExamUnitClickListener(ExamListActivity.ExamGridAdapter holder, int row, int column) {
		this.holder = holder;
		this.row = row;
		this.column = column;
	}

	@Override
	public void onClick(View v) {
		holder.activity.openExam(row, column);
	}
}
