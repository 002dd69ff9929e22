/*
 * A list row for a purchased Book. It shows the cover, the title, a grade label derived from the
 * book's filename, a date, and either a price or, in manage mode, the size of the downloaded data.
 * Views are built in initViews, which is reached from the Book constructor or from
 * onFinishInflate, and are redrawn by updateView. setBook and setManageMode only store state, so
 * refresh must follow them before the row changes. Clicks on the checkbox and the download and
 * read buttons go to listener classes that receive this view.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mivetor.lead21.BookBrowseActivity;
import com.mivetor.lead21.BookItem;
import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.ProgressView;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.BookSelection;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.Book;

public class BuyItemView extends LinearLayout {

	Book book;
	private Context context;
	/** 日期 */
	private TextView dateView;
	/** 书本的封面图片 */
	private ImageView bookImage;
	/** 我的书名 */
	private TextView titleView;
	/** 年级信息 */
	private TextView gradeView;
	/** 购买日期 */
	private TextView timeView;
	/** 价格 */
	private TextView priceView;
	private CheckBox checkBox;
	BuyItemListener callback;
	private BookBrowseActivity.CartListener downloadCallback;
	private boolean manageMode;
	private SimpleDateFormat dateFormat;
	private View downloadButton;
	private View readButton;
	ProgressView progressView;
	/**
	 * Index of the row in its list; only position 0 ever touches the dateView header.
	 */
	private int position;
	/** 图片显示选项 */
	private DisplayImageOptions displayOptions;
	private long cachedSize;

	/**
	 * setCallback stores a BookSelection in a field of this type, so BookSelection must implement
	 * this interface.
	 */
	public interface BuyItemListener {

		public void onBookEvent(BookItem book);

		public void onBookSelected(Book book, boolean isCheck);

		public int getPosition();
	}

	public void setCallback(BookSelection callback) {
		this.callback = callback;
	}

	public void setDownloadCallback(BookBrowseActivity.CartListener callback) {
		this.downloadCallback = callback;
	}

	public ProgressView getProgressView() {
		return progressView;
	}

	public BuyItemView(Context context) {
		super(context);
		this.context = context;
	}

	public BuyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BuyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public BuyItemView(Context context, Book _book, int position) {
		super(context);
		this.context = context;
		this.book = _book;
		this.position = position;

		// Display options must exist before initViews, because updateView passes them to the image
		// loader.
		initDisplayOptions();
		initViews();
	}

	/**
	 * 初始化显示选项
	 */
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.book_holder)
				.showImageForEmptyUri(R.drawable.book_holder)
				.showImageOnFail(R.drawable.book_holder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE).build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A row inflated from XML has no book yet, so updateView draws nothing until setBook and
		// refresh are called.
		initViews();
	}

	private void initViews() {
		removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.buy_item_view, null);
		addView(view);

		dateView = (TextView) view.findViewById(R.id.date_text);
		bookImage = (ImageView) view.findViewById(R.id.book_image);
		titleView = (TextView) view.findViewById(R.id.book_title);
		gradeView = (TextView) view.findViewById(R.id.book_grade);
		timeView = (TextView) view.findViewById(R.id.book_time);
		priceView = (TextView) view.findViewById(R.id.book_price);

		checkBox = (CheckBox) view.findViewById(R.id.check_to_sel);
		checkBox.setOnClickListener(new BuyItemCheckListener(this));

		// One formatter serves both the header date and the purchase time text.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");

		downloadButton = view.findViewById(R.id.my_books_download);
		downloadButton.setOnClickListener(new BuyItemBookClickListener(this));
		readButton = view.findViewById(R.id.my_books_read);
		readButton.setOnClickListener(new BuyItemBuyClickListener(this));
		progressView = (ProgressView) view.findViewById(R.id.my_book_dl_progress);
		updateView();
	}

	/**
	 * Shows the Wi-Fi dialog only when AppUtils reports both Wi-Fi-only downloading and no Wi-Fi
	 * connection. It does not block anything itself.
	 */
	private synchronized void ensureStorageReady(final String fileName, final String downloadURL, final long fileSize) {
		Context context = getContext();
        if (AppUtils.isOnlyDownWithWifi(context) && !AppUtils.isWifiConnected(context)) {
    		AppUtils.showWifiDialog(context);
        }
	}

	@Override
	public boolean isSelected() {
		return checkBox.isChecked();
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book _book, int position) {
		this.book = _book;
		this.position = position;
	}

	public void setManageMode(boolean manageMode) {
		this.manageMode = manageMode;
	}

	public void refresh() {
		updateView();
	}

	/**
	 * 更新书本的显示界面
	 */
	private void updateView() {
		// 判断书信息是否为空
		if (book != null) {
			// Whether the book's data directory exists decides between the download and read
			// buttons in normal mode, and between an enabled and a disabled row in manage mode.
			boolean isDataExists = AppUtils.isDataDirExists(book.filename);
			// The background is reset on every update because the disabled branch below replaces
			// it. Without this reset a reused row would keep the disabled colour.
			setBackgroundResource(R.drawable.recharge_grid_bg);
			// 判断是否管理页面
			if (manageMode) {
				// 显示复选框
				checkBox.setVisibility(View.VISIBLE);
				// 隐藏下载和阅读按钮
				downloadButton.setVisibility(View.GONE);
				readButton.setVisibility(View.GONE);
				// 判断相关的数据文件夹是否存在
				if (isDataExists) {
					checkBox.setEnabled(true);
					setEnabled(true);
				} else {
					checkBox.setEnabled(false);
					setBackgroundResource(R.color.disabled_color);
					setEnabled(false);
				}
				// 隐藏购买的日期
				timeView.setVisibility(View.GONE);
			} else {
				String timeText = dateFormat.format(new Date(book.createTime));
				// Only the first row touches dateView: hasTime hides it, otherwise it shows the
				// purchase date. Rows at other positions keep whatever dateView state they already
				// had.
				if (position == 0) {
					if (book.hasTime) {
						dateView.setVisibility(View.GONE);
					} else {
						dateView.setVisibility(View.VISIBLE);
						dateView.setText(timeText);
					}
				}

				checkBox.setVisibility(View.GONE);
				if (isDataExists) {
					downloadButton.setVisibility(View.GONE);
					readButton.setVisibility(View.VISIBLE);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
					readButton.setVisibility(View.GONE);
				}
				// 显示购买时间
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(timeText);

			}

			// 加载与显示图片
			LeadApplication.getInstance().getImageLoader()
			.displayImage(book.thumbnail, bookImage, displayOptions);

			String name = book.name;
			if (!TextUtils.isEmpty(name)) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(name);
			} else {
				titleView.setVisibility(View.GONE);
			}
			// 显示年级信息
			String gradeText = book.filename;
			try {
				if (!TextUtils.isEmpty(gradeText)) {
					// The grade label keeps the text before the second underscore. Example:
					// "g3_a_book.zip" gives i=2, then i=4, substring "g3_a", and after replacing
					// and upper-casing, "G3 A". With fewer than two underscores i ends at -1,
					// substring throws, and the catch leaves the raw filename.
					int i = gradeText.indexOf("_", 0);
					if (i + 1 < gradeText.length()) {
						i = gradeText.indexOf("_", i + 1);
					}
					gradeText = gradeText.substring(0, i);
					gradeText = gradeText.replace('_', ' ');
					gradeText = gradeText.toUpperCase();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(gradeText)) {
				gradeView.setText(gradeText);
			} else {
				// Used when the filename is null or empty.
				gradeView.setText(getResources().getString(R.string.my_book_no_name));
			}
			// Cleared first so a reused row shows no stale text when neither branch below sets a
			// value.
			priceView.setText("");
			// 判断是否管理页面
			if (manageMode) {
				// Whole megabytes by integer division, so 900 KB gives 0 and the field stays
				// empty.
				long size = getDownloadedSize() / (1024 * 1024);
				if (size > 0) {
					priceView.setText(String.valueOf(size) + " M");
				}
			} else {
				// A negative priceF means no price is shown.
				if (book.priceF >= 0) {
					priceView.setText(String.format(context.getString(R.string.price_title), book.priceF));
				}
			}

			// The progress view is hidden on every refresh. Other code reaches it only through
			// getProgressView.
			progressView.setVisibility(View.GONE);
		}
	}

	public void setChecked(boolean isCheck) {
		// Ignored outside manage mode, where the checkbox is hidden anyway.
		if (manageMode && checkBox != null) {
			checkBox.setChecked(isCheck);
		}
	}

	public long getDownloadedSize() {
		long result = 0;
		if (book != null) {
			// Looks in the data path for a directory named after the filename before its dot,
			// lower-cased. If it is missing or not a directory, the result is 0.
			File destDirFile = new File(AppUtils.getDataPath(),
					AppUtils.getNameBeforeDot(book.filename).toLowerCase());
			if (destDirFile.exists() && destDirFile.isDirectory()) {
				result = AppUtils.getDirSize(destDirFile);
			}
		}

		return result;
	}
}
