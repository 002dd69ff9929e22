/*
 * Shows one payment option as a row with an image, a title and a radio-box icon. The row is built
 * either by the constructor that takes a Payment, or by onFinishInflate when the view comes from
 * XML. Both paths inflate the child layout and then call bindData, which copies the current
 * Payment onto the child views.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

import twitter4j.Payment;

public class PaymentItemView extends LinearLayout{
	private Context context;
	private TextView titleView;
	private ImageView imageView;
	private ImageView radioView;
	private boolean radioEnabled;
	private Payment payment;
	
	public PaymentItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	public PaymentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public PaymentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Sets payment and radioEnabled before initViews, because bindData reads payment as soon as
	 * the children exist.
	 */
	public PaymentItemView(Context context, Payment payment, boolean radioEnabled) {
		super(context);
		this.context = context;
		this.payment = payment;
		this.radioEnabled = radioEnabled;
		initViews();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		// Clears existing children so that calling initViews again does not stack a second copy of
		// the layout.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.payment_bottom_item_view, null);
		if (radioEnabled) {
		}
		
		addView(view);
		titleView = (TextView) view.findViewById(R.id.payment_title);
		imageView = (ImageView) view.findViewById(R.id.payment_image);
		radioView = (ImageView) view.findViewById(R.id.payment_radio_box);
		
		bindData();
	}
	
	public Payment getPayment() {
		return payment;
	}

	/**
	 * The radio icon reflects payment.selected only at bind time, so a change in selection shows
	 * only after this is called again.
	 */
	public void setPayment(Payment payment) {
		this.payment = payment;
		bindData();
	}
	
	private void bindData() {
		// A null payment leaves the children as they were inflated; this is the case for XML-built
		// views until setPayment is called.
		if (payment != null) {
			imageView.setImageResource(payment.imageId);
			titleView.setText(payment.title);
			if (payment.selected) {
				radioView.setImageResource(R.drawable.radio_box_checked);
			} else {
				radioView.setImageResource(R.drawable.radio_box_unchecked);
			}
		}
	}

}
