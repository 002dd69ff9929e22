/*
 * Shows one book in the shopping cart: its thumbnail, its name, a final price, an original price
 * drawn struck through, and a remove button. The constructor that takes a Book builds the image
 * options and then the views. bindData fills the views and attaches a RemoveClickListener. That
 * listener reads the package-visible book and callback fields when clicked, and reports the book
 * id through RemoveCallback.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;

import twitter4j.Book;

public class ShoppingCardItemView extends LinearLayout {
	private Context context;
	Book book;
	private ImageView bookImageView;
	private TextView titleView;
	private TextView priceView;
	private TextView realPriceView;
	private ImageView removeView;
	private DisplayImageOptions imageOptions;
	/**
	 * Package-visible so RemoveClickListener can reach it. It is read at click time, so it may be
	 * set after binding.
	 */
	RemoveCallback callback;
	
	public void setCallback(RemoveCallback callback) {
		this.callback = callback;
	}

	public ShoppingCardItemView(Context context) {
		super(context);
		this.context = context;
	}

	public ShoppingCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShoppingCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ShoppingCardItemView(Context context, Book book) {
		super(context);
		this.context = context;
		this.book = book;

		// Must run before initViews, because bindData passes imageOptions to the image loader.
		initOptions();
		initViews();
	}
	
	private void initOptions() {
		// Uses book_holder as the drawable in three builder calls, adds two boolean flags, and
		// sets ImageScaleType.NONE.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.book_holder)
		.showImageForEmptyUri(R.drawable.book_holder)
		.showImageOnFail(R.drawable.book_holder)
		.cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE)
		.build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item_view, null);
		addView(view);
		bookImageView = (ImageView) view.findViewById(R.id.book_image);
		titleView = (TextView) view.findViewById(R.id.book_title);
		realPriceView = (TextView) view.findViewById(R.id.real_price_view);
		priceView = (TextView) view.findViewById(R.id.price_view);
		removeView = (ImageView) view.findViewById(R.id.remove_view);
		
		// setFlags replaces all paint flags, keeping only strike-through and anti-aliasing, so the
		// original price shows crossed out.
		priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		bindData();
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
		bindData();
	}
	
	private void bindData() {
		if (book != null) {
			// Hands the thumbnail URL, the target view and imageOptions to the application's image
			// loader.
			LeadApplication.getInstance().getImageLoader().displayImage(book.thumbnail, bookImageView, imageOptions);
			titleView.setText(book.name);
			// Both prices use the same price_title format; priceF goes to the plain view and
			// priceO to the struck-through one.
			realPriceView.setText(String.format(context.getString(R.string.price_title), book.priceF));
			priceView.setText(String.format(context.getString(R.string.price_title), book.priceO));
			
			// A new listener is attached on each bind, replacing the previous one.
			removeView.setOnClickListener(new RemoveClickListener(this));
		}
	}

	public interface RemoveCallback {
		public void onRemove(long id);
	}


}
