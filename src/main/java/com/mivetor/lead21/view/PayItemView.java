/*
 * A LinearLayout row that shows a Book's name in a fixed text colour. initViews, reached from the
 * Book constructor or onFinishInflate, inflates payment_top_item_view and applies the colour to
 * the new TextView. setBook rebinds the row through updateView, which changes only the text.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

import twitter4j.Book;

public class PayItemView extends LinearLayout {

	private Book book;
	private Context context;
	/** 书的名字 */
	private TextView nameView;

	public PayItemView(Context context) {
		super(context);
		this.context = context;
	}

	public PayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PayItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PayItemView(Context context, Book _book) {
		super(context);
		this.context = context;
		this.book = _book;
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// Clearing children first keeps a repeated initViews call from adding a second copy of the
		// layout.
		removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.payment_top_item_view, null);
		addView(view);

		nameView = (TextView) view.findViewById(R.id.name);
		nameView.setTextColor(Color.parseColor("#0884ad"));

		updateView();
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book _book) {
		this.book = _book;

		updateView();
	}

	private void updateView() {
		// A null book leaves the previous name shown.
		if (book != null) {
			nameView.setText(book.name);
		}
	}

}
