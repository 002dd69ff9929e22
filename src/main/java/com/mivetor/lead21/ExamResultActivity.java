/*
 * Shows the outcome of a finished exam. It reads the correct-answer count and exam id from the
 * launching intent and turns the count into a level from 0 to 3. A background task then replaces
 * this exam's stored row with a grade letter, and when it finishes it chains a second task that
 * reads the stored exam rows. The screen shows the count, a button back to unit browsing, and
 * share buttons for two messaging apps, each shown only when that package is installed.
 * resultLevel must be set before SaveResultTask starts, because the task reads it from another
 * thread.
 */
package com.mivetor.lead21;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;

import java.io.File;

import twitter4j.UserSession;

@TargetApi(11)
public class ExamResultActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ExamResultActivity.class.getSimpleName();

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
	
	private DisplayImageOptions imageOptions;
	
	private TextView numCorrectView;
	
	private ImageView stageLogo;
	
	private ImageButton goUnitButton;
	
	private Button shareWeixinButton;
	
	private Button shareWeiboButton;

	/**
	 * Stays 0 when there is no intent or no "correct" extra, which gives level 0 and grade letter
	 * "I".
	 */
	private int correctCount = 0;

	private Typeface typeface;
	
	/**
	 * Always 0 to 3, because toResultLevel throws for anything else.
	 */
	private int resultLevel;
	
	private int examId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadProB.otf");
		
		initImageOptions();

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra falls back to 0, so exam id 0 becomes the key that gets deleted and
			// inserted.
			correctCount = intent.getIntExtra("correct", 0);
			examId = intent.getIntExtra("examId", 0);
		}
		// Must come before the task starts. A count below 0 or above 8 throws
		// IllegalArgumentException here and aborts onCreate.
		resultLevel = toResultLevel(correctCount);
		// Runs in the background while the views below are set up, and starts LoadResultsTask when
		// it completes.
		new SaveResultTask().execute();
		
		numCorrectView = (TextView) findViewById(R.id.num_correct);
		// The num_correct resource is a format string; the count fills its single placeholder.
		numCorrectView.setText(String.format(getString(R.string.num_correct), correctCount));
		stageLogo = (ImageView) findViewById(R.id.stage_logo);
		
		goUnitButton = (ImageButton) findViewById(R.id.go_unit);
		goUnitButton.setOnClickListener(this);
		
		shareWeixinButton = (Button) findViewById(R.id.share_to_weixin);
		shareWeixinButton.setOnClickListener(this);
		
		shareWeiboButton = (Button) findViewById(R.id.share_to_weibo);
		shareWeiboButton.setOnClickListener(this);
		
		// Hide share buttons if the application is not installed.
		if (isAppInstalled(WEIBO_PACKAGE)) {
			shareWeiboButton.setVisibility(View.VISIBLE);
		} else {
			shareWeiboButton.setVisibility(View.GONE);
		}
		if (isAppInstalled(WEIXIN_PACKAGE)) {
			shareWeixinButton.setVisibility(View.VISIBLE);
		} else {
			shareWeixinButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when PackageManager returns application info for the package name, and false
	 * when it throws NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches packages that
	 * were removed but kept their data.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Buckets the count as 0→0, 1–3→1, 4–5→2 and 6–8→3. For example, 5 correct gives level 2,
	 * which toGradeLetter turns into "B".
	 */
	private int toResultLevel(int correct) {
		final int resultLevel;
		switch (correct) {
			case 0: resultLevel = 0; break;
			case 1:
			case 2:
			case 3: resultLevel = 1; break;
			case 4:
			case 5: resultLevel = 2; break;
			case 6:
			case 7:
			case 8: resultLevel = 3; break;
			default:
				throw new IllegalArgumentException();
		}
		return resultLevel;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_unit:
				Intent intent = new Intent(ExamResultActivity.this, UnitBrowseActivity.class);
				startActivity(intent);
				// Finishing means the back key does not return to this result screen.
				finish();
				break;
			case R.id.share_to_weixin: {
				// The explicit class name sends the share straight to one activity of the chat app
				// instead of showing a chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
				// Attaches a file URI for screenshot.jpg in AppUtils.screenshotDir; nothing in
				// this class writes that file.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppUtils.screenshotDir, "screenshot.jpg")));
				startActivity(shareIntent);
				break;
			}
			case R.id.share_to_weibo: {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setClassName(WEIBO_PACKAGE, "com.sina.weibo.EditActivity");
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppUtils.screenshotDir, "screenshot.jpg")));
				startActivity(shareIntent);
				break;
			}
		}
	}
	
	private void initImageOptions() {
		// Uses book_holder while loading, for an empty URI and on failure. Images are cached in
		// memory and on disk and are not scaled.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.book_holder).showImageForEmptyUri(R.drawable.book_holder)
			.showImageOnFail(R.drawable.book_holder).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
	}

	/**
	 * Maps 3→"A", 2→"B", 1→"S" and 0→"I"; any other level throws IllegalArgumentException.
	 */
	public String toGradeLetter(int resultLevel) {
		final String letter;
		switch (resultLevel) {
			case 3: letter = "A"; break;
			case 2: letter = "B"; break;
			case 1: letter = "S"; break;
			case 0: letter = "I"; break;
			default:
				throw new IllegalArgumentException();
		}
		return letter;
	}

	/**
	 * Deletes, then inserts, so a repeated exam replaces its row instead of adding a second one.
	 */
	class SaveResultTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver resolver = getContentResolver();
	        // The selection is built by concatenating the int exam id, so no selection arguments
	        // are needed.
	        resolver.delete(Lead21Provider.EXAM_URI, LeadDataStore.ExamColumns.examId + "=" + examId, null);
	        ContentValues cv = new ContentValues();
	        cv.put(LeadDataStore.ExamColumns.examId, examId);
	        cv.put(LeadDataStore.ExamColumns.level, toGradeLetter(resultLevel));
	        resolver.insert(Lead21Provider.EXAM_URI, cv);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread; onSaved starts the load only after the insert
			// has completed.
			onSaved(result);
		}

		protected void onSaved(Void result) {
			new LoadResultsTask().execute();
		}
	}
	
	/**
	 * Queries every exam row only when a user session exists. The cursor is closed in finally,
	 * even if a column lookup throws.
	 */
	class LoadResultsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			UserSession session = LeadApplication.getInstance().getSession();
			if (session != null) {
				ContentResolver resolver = getContentResolver();
		        Cursor cursor = resolver.query(Lead21Provider.EXAM_URI, LeadDataStore.examColumns, null, null, null);
		        if (cursor != null) {
		        	try {
		        		while(cursor.moveToNext()) {
		        			// getColumnIndexOrThrow throws IllegalArgumentException if the
		        			// projection lacks the column.
		        			int examId = cursor.getInt(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.examId));
		        			String level = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.level));
		        		}
		        	} finally {
		        		cursor.close();
		        	}
		        }
			}
			return null;
		}
	}
}
