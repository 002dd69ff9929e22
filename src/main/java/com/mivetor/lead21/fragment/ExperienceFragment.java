/*
 * Shows a user's reading history as text statistics, an hourly line chart and two pie charts, and
 * lets the user share a screenshot of that view. onActivityCreated creates the UiHandler and then
 * requests the history. ReadHistoryListener stores the reply in readHistory and posts
 * RefreshRunnable, which calls updateReadingView on the handler's thread to draw everything.
 * Sharing takes two steps. First the share button captures the layout, and ScreenshotSaver writes
 * screenshotFile on a background thread before it reveals the per-platform buttons, which all read
 * that file. Each platform button also requests an activity ticket; its result comes back as
 * MSG_TICKET_RESULT and may open a prize dialog.
 */
package com.mivetor.lead21.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.view.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import twitter4j.ActivityInfo;
import twitter4j.AsyncLead;
import twitter4j.CardInfo;
import twitter4j.ReadBook;
import twitter4j.ReadHistory;
import twitter4j.UserSession;

public class ExperienceFragment extends BaseFragment {
	
	private static final String TAG = "ExperienceFragment";

	/**
	 * Message codes for UiHandler; ExperienceTicketListener sends the literal 2, so MSG_TICKET_RESULT must
	 * stay equal to 2.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int MSG_TICKET_RESULT = 2;
	
	private static final int BLUE_COLOR = 0xFF1D9EC5;
	private static final int DARK_BLUE_COLOR = 0xFF188EB1;
		
	private int displayMode = 1;
	/**
	 * Pie slice colors, indexed by grade position; readHistory.grades must not be longer than this
	 * array, or drawPieChart reads past its end.
	 */
	private final int[] GRADE_COLORS = new int[] {0xFF67B356, 0xFFC42605, 0xFF1490D2, 
			0xFFEC8E00, 0xFFAA4077, 0xFF008FA3};
	/**
	 * Pie slice colors, indexed by unit position; readHistory.units must not be longer than this
	 * array.
	 */
	private final int[] UNIT_COLORS = new int[] {0xFF008FA3, 0xFF8ABCE6, 0xFF67B356, 0xFFB3D165, 
			0xFFAA4077, 0xFFC95B9E, 0xFFEC8E00, 0xFFF8CA00};
	
	private int[] DEFAULT_HOURS = {5, 0, 0, 0, 0, 0, 0, 3, 12, 24, 15, 18, 5, 10, 8, 3, 2, 2, 12, 9, 8, 10, 20, 8};
	
	private final static float FULL_PROGRESS = 20 * 48;
	
	/**
	 * Set from a network thread by ReadHistoryListener and read on the UI thread by
	 * updateReadingView; it stays null when offline or before the reply arrives.
	 */
	ReadHistory readHistory;
	
	private View rootView;
	private Button shareExperienceButton; 
	/**
	 * Stays GONE until ScreenshotSaver has written screenshotFile, so the share buttons inside it
	 * are only reachable once the file exists.
	 */
	View shareLayout;
	
	/**
	 * Holds the dialog most recently shown, so that DialogDismissListener can dismiss it.
	 */
	Dialog dialog;
	
	private Button weiboButton,moreButton;
	
	private Button tencentWeiboButton;

	private Button weixinButton;
	/**
	 * Written by ScreenshotSaver on its worker thread and read by every share method.
	 */
	File screenshotFile;	
	
	/**
	 * Created in onActivityCreated; every listener and runnable in this package posts through it,
	 * so it must exist before any request is sent.
	 */
	UiHandler handler;
	
	private UMSocialService socialService;
	private static final String SINA_PACKAGE = "com.sina.weibo";
	private static final String TENCENT_PACKAGE = "com.tencent.WBlog";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	
	
	
	/**
	 * Hands the session and async client to BaseFragment; loadReadHistory falls back to the
	 * application's instances when these are missing.
	 */
	public ExperienceFragment(UserSession userSession, AsyncLead asyncLead) {
		super(userSession, asyncLead);
	}
	
	/**
	 * No-argument form, which the framework uses when it recreates the fragment; session and lead
	 * are then filled in lazily by loadReadHistory.
	 */
	public ExperienceFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_experence_fragment, null);

        socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        
		shareLayout = rootView.findViewById(R.id.share_layout);
		// Hidden until a screenshot is saved; see ScreenshotSaver and ShareLayoutShower.
		shareLayout.setVisibility(View.GONE);
        
		shareExperienceButton = (Button) rootView.findViewById(R.id.btn_share_experience);
		shareExperienceButton.setOnClickListener(this);
		
		weiboButton = (Button) rootView.findViewById(R.id.btn_share_xp_weibo);
		weiboButton.setOnClickListener(this);
		
		weixinButton = (Button) rootView.findViewById(R.id.btn_share_xp_weixin);
		weixinButton.setOnClickListener(this);
		
		moreButton = (Button) rootView.findViewById(R.id.btn_share_xp_more);
		moreButton.setOnClickListener(this);
		
		tencentWeiboButton = (Button) rootView.findViewById(R.id.btn_share_xp_tencent_weibo);
		tencentWeiboButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * Loads the activity list if it is empty, and requests a ticket for the first entry only when
	 * the list holds exactly three entries; otherwise it does nothing.
	 */
	private void loadActivityTicket()
	{
		if ( ActivityInfoLoader.activityInfos.size() <= 0 )
			ActivityInfoLoader.loadActivityInfos(activity);
		if ( ActivityInfoLoader.activityInfos.size() == 3 )
		{
			Log.d(TAG, "zhekouquan = " + ActivityInfoLoader.activityInfos.get(0).toString());
			requestActivityTicket(ActivityInfoLoader.activityInfos.get(0).id);
		}
	}
	

	/**
	 * Skips the request when offline or without a valid session id; the reply arrives through
	 * ExperienceTicketListener as MSG_TICKET_RESULT.
	 */
	private void requestActivityTicket(long activityId)
	{
		if ( AppUtils.isNetworkAvailable(activity) )
		{
			UserSession session = LeadApplication.getInstance().getSession();
			if ( session!=null && !TextUtils.isEmpty(session.sessionId))
			{
				lead.activityGetTicket(session.sessionId, activityId, new ExperienceTicketListener(this));
			}
		}
	}

	/**
	 * Runs on the UI thread after a successful ticket reply. It builds a prize text from all cards
	 * of the first activity, and the first card's type selects which string template the dialog
	 * uses.
	 */
	private void showPrizeInfo()
	{
		ActivityInfo activityInfo = ActivityInfoLoader.activityInfos.get(0);
		Log.d(TAG, "activityInfo = " + activityInfo);
		if ( activityInfo != null )
		{
			StringBuilder prizeBuilder = new StringBuilder();
			List<CardInfo> cardInfos = activityInfo.cardInfos;
			if ( cardInfos != null )
			{
				for (int i = 0; i < cardInfos.size(); i++)
				{
					CardInfo cardInfo = cardInfos.get(i);
					if ( cardInfo != null )
					{
						// Cards of type 3300 contribute book names separated by commas; the other
						// two types append their value with no separator.
						if ( cardInfo.cardType == 3300 )
						{
							if (prizeBuilder.length() > 0 ) 
								prizeBuilder.append(",");
							if ( cardInfo.book != null )
								prizeBuilder.append(cardInfo.book.name);
							
						} else if ( cardInfo.cardType == 3100 )
						{
							// Rounds the preferential value and divides it by ten: 85 gives 8.5.
							prizeBuilder.append(Math.round(cardInfo.preferential)/(double)10);
						} else if ( cardInfo.cardType == 3200 )
						{
							prizeBuilder.append(cardInfo.money);
						}
					}
				}				
				
				// The template is picked from the first card alone; an unlisted type shows no
				// dialog at all.
				if ( cardInfos.size() > 0 )
				{
					switch ((int)cardInfos.get(0).cardType)
					{
						case 3100:
							showCustomDialog(String.format(getString(R.string.discount_quan_huodong), prizeBuilder.toString()));
							break;

						case 3200:
							showCustomDialog(String.format(getString(R.string.xianjin_quan_huodong), prizeBuilder.toString()));
							break;
							
						case 3300:
							showCustomDialog(String.format(getString(R.string.book_quan_huodong), prizeBuilder.toString()));
							break;
							
						default:
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Shows a CustomDialog whose button closes it through DialogDismissListener; the dialog is
	 * kept in the dialog field for that purpose.
	 */
	private void showCustomDialog(String title)
	{
		dialog = new CustomDialog(activity, true, "", "",  
				getString(R.string.pay_finished_dialog_title),
		    	title,
		    	null, 
		    	new DialogDismissListener(this),
		    	false) ;
		// Any exception thrown by show(), for example when the window is no longer valid, is
		// swallowed, so the dialog simply does not appear.
		try {
			dialog.show();
		} catch(Exception e)
		{
		}		
	}
	

	/**
	 * The share-experience button only saves the screenshot; the platform buttons assume
	 * screenshotFile is already set and also start a ticket request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_experience:
			saveScreenshot();
			break;
			
			
		case R.id.btn_share_xp_weibo:
			loadActivityTicket();
			shareToSinaWeibo();
			break;
			
		case R.id.btn_share_xp_weixin:
			loadActivityTicket();
			shareToWeixinCircle();
			break;
			
		case R.id.btn_share_xp_tencent_weibo:
			loadActivityTicket();
			shareToTencentWeibo();
			break;
			
		case R.id.btn_share_xp_more:
			loadActivityTicket();
			shareByIntent();
			break;
		}
		
	}
	
	/**
	 * Captures yueli_layout on the UI thread, where views may be drawn, and leaves the file
	 * writing to a background thread.
	 */
	private void saveScreenshot() {
		Bitmap fullScreen = AppUtils.viewToBitmap(getView().findViewById(R.id.yueli_layout), false);
		
		new Thread(new ScreenshotSaver(this, fullScreen)).start();
	}

	private void shareByIntent()
	{
		String shareText = getString(R.string.share_text);
		Intent textIntent = new Intent(Intent.ACTION_SEND);
		
		Intent screenshotIntent = new Intent(Intent.ACTION_SEND);
		screenshotIntent.setType("image/*");
		screenshotIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
		screenshotIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		screenshotIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile));
		
		startActivity(screenshotIntent);
	}
	
	private void shareToWeixinCircle() {
		UMImage localImage = new UMImage(getActivity(), screenshotFile);
		CircleShareContent circleMedia = new CircleShareContent(localImage);
		circleMedia.e(getString(R.string.share_xp_text));
		socialService.a(circleMedia);
		shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * 分享到腾讯微博
	 */
	private void shareToTencentWeibo() {
		socialService.a(getString(R.string.share_xp_text));
		socialService.a((UMediaObject) new UMImage(getActivity(), screenshotFile));
		
		shareToPlatform(SHARE_MEDIA.TENCENT);
	}
	
	/**
	 * 分享到新浪微博
	 */
	private void shareToSinaWeibo() {
		socialService.a(getString(R.string.share_xp_text));
		socialService.a((UMediaObject) new UMImage(getActivity(), screenshotFile));
		
		shareToPlatform(SHARE_MEDIA.SINA);
	}
	
	private void shareToPlatform(SHARE_MEDIA shareMedia) {
		socialService.b(activity, shareMedia, new SharePostListener(this));
	}
	
	/**
	 * The handler is created before loadReadHistory runs because the history callback posts to it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		handler = new UiHandler();
		loadReadHistory();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * True only when a history exists and reports at least one book read.
	 */
	private boolean hasReadData() {
		if (readHistory != null && readHistory.read > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Fills every statistic with zeros when there is no read data. It needs the layout measured,
	 * because updateHoursChart sizes its bitmap from the chart container.
	 */
	final void updateReadingView() {
		// Callbacks can arrive after the fragment has lost its view, so drawing stops here instead
		// of failing on findViewById.
		if (isDetached() || getView() == null) {
			return;
		}
		
		boolean hasRead = hasReadData();
		
		int percent = 0;
		if (hasRead) {
			percent = (int) (readHistory.finished * 100.0f / FULL_PROGRESS);
		}
		
		Log.d(TAG, "getView() = " + getView());
		
		TextView title = (TextView) getView().findViewById(R.id.yueli_title);
		// Each statistic's number is enlarged: 64 px for the title, 45 px for the rest.
		title.setText(makeSizedSpannable(String.format(getString(R.string.yueli_title), hasRead ? readHistory.readPercent : 0), 64));
		title.setVisibility(View.VISIBLE);
		
		TextView duguo = (TextView) getView().findViewById(R.id.text_duguo);
		duguo.setText(makeSizedSpannable(String.format(getString(R.string.template_du_guo), hasRead ? readHistory.read : 0), 45));
		duguo.setVisibility(View.VISIBLE);
		
		TextView duwan = (TextView) getView().findViewById(R.id.text_duwan);
		duwan.setText(makeSizedSpannable(String.format(getString(R.string.template_du_wan), hasRead ? readHistory.finished : 0), 45));
		duwan.setVisibility(View.VISIBLE);
		
		TextView binyuedushu = (TextView) getView().findViewById(R.id.text_reading_time);
		binyuedushu.setText(makeSizedSpannable(String.format(getString(R.string.reading_time), hasRead ? readHistory.readTime : 0), 45));
		binyuedushu.setVisibility(View.VISIBLE);
		
		TextView usingText = (TextView) getView().findViewById(R.id.text_using_time);
		// Days are shown whenever a history exists, even when nothing has been read, unlike the
		// other statistics, which need hasRead.
		usingText.setText(makeSizedSpannable(getString(R.string.using_time, readHistory != null ? readHistory.days : 0), 45));
		usingText.setVisibility(View.VISIBLE);
		
		
		// The charts follow the texts; all three receive the same hasRead flag.
		updateHoursChart(hasRead);
		updateGradeChart(hasRead);
		updateUnitChart(hasRead);
		
	}
	
	/**
	 * Enlarges the text between the first and the second space.
	 */
	private Spannable makeSizedSpannable(String text, int size) {
		// The text must contain at least two spaces, or a negative index reaches setSpan; for
		// "read 12 books" only "12" is enlarged.
		int firstSpace = text.indexOf(" ");
		int secondSpace = text.indexOf(" ", firstSpace + 1);
		
		Spannable result = new SpannableString(text);
		result.setSpan(new AbsoluteSizeSpan(size), firstSpace, secondSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return result;
	}
	
	/**
	 * Draws the unit pie chart and lists, for each nonzero unit, its share rounded to a whole
	 * percent and its 1-based unit number. For units {3,1,0,…} the list reads 75% for unit 1 and
	 * 25% for unit 2.
	 */
	private void updateUnitChart(boolean hasRead) {
		if (hasRead) {
			ImageView unitChart = (ImageView) getView().findViewById(R.id.unit_chart);
			unitChart.setImageBitmap(drawPieChart(500, 500, readHistory.units, UNIT_COLORS));
			
			TextView unitComments = (TextView) getView().findViewById(R.id.unit_chart_comments);
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.you_read));
			int total = 0;
			for (int i = 0; i < readHistory.units.length; ++i) {
				total += readHistory.units[i];
			}
			for (int i = 0; i < readHistory.units.length; ++i) {
				if (readHistory.units[i] != 0) {
					builder.append("\n");
					builder.append(String.format(getString(R.string.template_unit_comment), Math.round(readHistory.units[i] * 100.0f / total), i + 1));
				}
			}
			
			unitComments.setVisibility(View.VISIBLE);
			unitComments.setText(builder.toString());
		}
	}
	
	/**
	 * Works like updateUnitChart, but grade index 0 is labelled "K" and every other grade by its
	 * plain index.
	 */
	private void updateGradeChart(boolean hasRead) {
		if (hasRead) {
			ImageView gradeChart = (ImageView) getView().findViewById(R.id.grade_chart);
			gradeChart.setImageBitmap(drawPieChart(500, 500, readHistory.grades, GRADE_COLORS));
			
			TextView gradeComments =  (TextView) getView().findViewById(R.id.grade_chart_comments);
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.you_read));
			int total = 0;
			for (int i = 0; i < readHistory.grades.length; ++i) {
				total += readHistory.grades[i];
			}
			
			for (int i = 0; i < readHistory.grades.length; ++i) {
				if (readHistory.grades[i] != 0) {
					builder.append("\n");
					builder.append(getString(R.string.template_grade_comment, 
							Math.round(readHistory.grades[i] * 100.0f / total), i == 0 ? "K" : String.valueOf(i)));
				}
			}
			
			gradeComments.setVisibility(View.VISIBLE);
			gradeComments.setText(builder.toString());
			
		}
	}
	
	/**
	 * Draws a filled line chart of the 24 hourly values over a rounded background. Only even hours
	 * are plotted, and the curve wraps back to hour 0 after hour 22.
	 */
	private void updateHoursChart(boolean hasRead) {
		
		// With no data, the layout's own hour chart image is shown without a drawn bitmap.
		if (!hasRead) {
			getActivity().findViewById(R.id.hours_chart_image).setVisibility(View.VISIBLE);
			return;
		}
		
		FrameLayout chartLayout = (FrameLayout) getView().findViewById(R.id.read_time_chart);
		
		// These sizes are zero until the container has been laid out, and createBitmap rejects
		// zero sizes.
		int width = chartLayout.getWidth();
		int height = chartLayout.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(BLUE_COLOR);
		
		canvas.drawRoundRect(new RectF(0, 0, width, height), 12.0f, 12.0f, paint);
		
		float[] hours = readHistory.hours;
				
		float maxValue = 0.0f;
		for (int i = 0; i < hours.length; ++i) {
			if (hours[i] > maxValue) {
				maxValue = hours[i];
			}
		}
		// Keeps three steps of headroom above the peak: with height 400 and a peak of 12, yStep is
		// 400/15 = 26.
		int yStep = (int) (height / (maxValue + 3));
		// With width 460, xStep is 20, so the 24 hours span 460 px; the +20 pays for the 10 px
		// shifts below.
		int xStep = (width + 20) / 24;
		// x and y of every hour, interleaved
		int[] hourXYCoordinates = new int[24 * 2];
		// Even slots hold x and odd slots hold y; an hour value of 5 in the example above gives y
		// = 400 - 5*26 - 40 = 230.
		for (int i = 0; i < hourXYCoordinates.length; i += 2) {
			hourXYCoordinates[i] = (i / 2 * xStep);
			hourXYCoordinates[i + 1] = (int) (height - hours[i / 2] * yStep - 40);
		}
		
		// Pushes the first point 10 px to the left, past the background's left edge, so the fill
		// and line start beyond the rounded corner.
		hourXYCoordinates[0] -= 10;
		hourXYCoordinates[46] += 10;
		
		// With SRC_IN, later drawing lands only where the rounded background is already opaque, so
		// the fill, lines and dots are clipped to it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setColor(DARK_BLUE_COLOR);
		
		Path areaPath = new Path();
		areaPath.moveTo(hourXYCoordinates[0], hourXYCoordinates[1]);
		// Each step fills the area under the segment from hour (i-4)/2 to hour i/2, that is from
		// one even hour to the next, down to the bottom edge.
		for (int i = 4; i <= 46; i += 4) {
			areaPath.moveTo(hourXYCoordinates[i - 4], height);
			areaPath.lineTo(hourXYCoordinates[i - 4], hourXYCoordinates[i - 3]);
			areaPath.lineTo(hourXYCoordinates[i], hourXYCoordinates[i + 1]);
			areaPath.lineTo(hourXYCoordinates[i], height);
			areaPath.lineTo(hourXYCoordinates[i - 4], height);
			canvas.drawPath(areaPath, paint);
			areaPath.reset();
		}
		// The last area starts at hour 22 and runs two steps right at hour 0's height, closing the
		// day back to midnight.
		areaPath.moveTo(hourXYCoordinates[44], height);
		areaPath.lineTo(hourXYCoordinates[44], hourXYCoordinates[45]);
		areaPath.lineTo(hourXYCoordinates[44] + xStep * 2, hourXYCoordinates[1]);
		areaPath.lineTo(hourXYCoordinates[44] + xStep * 2, height);
		areaPath.lineTo(hourXYCoordinates[44], height);
		canvas.drawPath(areaPath, paint);
		
		paint.setStrokeWidth(7.0F);
		paint.setColor(0xFFFFFFFF);
		
		// Draws the white line between consecutive even hours, from hour 0 to hour 22, using slots
		// 0 to 45.
		for (int i = 0; i < hourXYCoordinates.length - 4; i +=4) {
			canvas.drawLine(hourXYCoordinates[i], hourXYCoordinates[i + 1], hourXYCoordinates[i + 4], hourXYCoordinates[i + 5], paint);
		}
		// Same wrap segment as the last filled area, from hour 22 up to hour 0's height.
		canvas.drawLine(hourXYCoordinates[44], hourXYCoordinates[45], hourXYCoordinates[44] + xStep * 2, hourXYCoordinates[1], paint);
		
		// mark the points where the slope changes
		for (int i = 4; i <= 44; i += 4) {
			// A dot marks an even hour whose rise from the previous plotted point differs from the
			// rise to the next one; at hour 22 the next point is the wrapped hour 0.
			if (i < 44) {
				if (hourXYCoordinates[i + 1] - hourXYCoordinates[i - 3] != hourXYCoordinates[i + 5] - hourXYCoordinates[i + 1]) {
					paint.setColor(0xFFFFFFFF);
					// A white ring of radius 15 with a blue centre of radius 10.
					canvas.drawCircle(hourXYCoordinates[i], hourXYCoordinates[i + 1], 15, paint);
					paint.setColor(BLUE_COLOR);
					canvas.drawCircle(hourXYCoordinates[i], hourXYCoordinates[i + 1], 10, paint);
				}
			} else {
				if (hourXYCoordinates[i + 1] - hourXYCoordinates[i - 3] != hourXYCoordinates[1] - hourXYCoordinates[i + 1]) {
					paint.setColor(0xFFFFFFFF);
					canvas.drawCircle(hourXYCoordinates[i], hourXYCoordinates[i + 1], 15, paint);
					paint.setColor(BLUE_COLOR);
					canvas.drawCircle(hourXYCoordinates[i], hourXYCoordinates[i + 1], 10, paint);
				}
			}
		}
		
		// Removes the transfer mode so that the paint no longer clips.
		paint.setXfermode(null);
		
		ImageView chart = (ImageView) getView().findViewById(R.id.hours_chart_image);
		chart.setImageBitmap(bitmap);
		chart.setVisibility(View.VISIBLE);
	}

	/**
	 * Produces a 500 px white disc with colored slices inset by 5 px, which leaves a white rim.
	 * Slices start at 0 degrees and proceed clockwise.
	 */
	private Bitmap drawPieChart(int width, int height, int[] valuePerUnit, int[] colorPerUnit) {
		width = height = 500;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(0xFFFFFFFF);
		canvas.drawArc(new RectF(0, 0, width, height), 0, 360, true, bgPaint);
		
		RectF rectF = new RectF(5, 5, width - 5, height - 5);
		float start = 0;
		int total = 0;
		for (int i = 0; i < valuePerUnit.length; ++i) {
			total += valuePerUnit[i];
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < valuePerUnit.length; ++i) {
			// Zero entries are skipped without shifting the color index, so each index keeps its
			// own color.
			if (valuePerUnit[i] == 0) {
				continue;
			}
			paint.setColor(colorPerUnit[i]);
			// Each slice's angle is proportional to its value: values {2,1,1} sweep 180, 90 and 90
			// degrees.
			float sweep = 360.0f * valuePerUnit[i] / total;
			canvas.drawArc(rectF, start, sweep, true, paint);
			start += sweep;
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bitmap;
	}

	/**
	 * When offline, the view is filled at once with zeros. Otherwise a missing session or client
	 * is taken from LeadApplication before the history is requested.
	 */
	private void loadReadHistory() {
		if (!AppUtils.isNetworkAvailable(activity)) {
			updateReadingView();
			return;
		}
        if (session == null || TextUtils.isEmpty(session.sessionId))
        	   session = LeadApplication.getInstance().getSession();

         if (lead == null)
             lead = LeadApplication.getInstance().getAsyncLead();

         // Without a valid session id no request is sent, and the statistics stay hidden until a
         // later call.
         if (session != null && !TextUtils.isEmpty(session.sessionId)) {
         	lead.getReadHistory(session.sessionId, new ReadHistoryListener(this));
         }
	}
	
	/**
	 * Build statistics from book list.
	 * @param readBooks the book list.
	 * @return the statistics result. If empty list or list is null, result NULL will return.
	 */
	private Statistics buildStatistics(List<ReadBook> readBooks) {
		if (readBooks == null || readBooks.size() == 0) {
			return null;
		}
		
		Statistics result = new Statistics();
		result.total = readBooks.size();
		
		for (ReadBook book : readBooks) {
			if (book.progress == 100) {
				result.finishedCount++;
			}
			
			result.gradeCounts[book.grade]++;
			result.unitCounts[book.unit - 1]++;
			
			//Reset 'hourCounts' to zero, then add up.
			Arrays.fill(result.hourCounts, 0.0f);
			for (int i = 0; i < 24; i++) {
				result.hourCounts[i] += book.hours[i];
			}
		}
		
		Log.d(TAG, "Statement created: " + result);
		
		return result;
	}
	
	private class Statistics {
		//The total number of the read books.
		public int total;
		
		//The number of books read to 100 percent.
		public int finishedCount;

		//The read count by every grade.
		public int[] gradeCounts;
		
		//The read count by every unit.
		public int[] unitCounts;
		
		//The time read by 24 hour.
		public float[] hourCounts;
		
		/**
		 * The array sizes match GRADE_COLORS (6) and UNIT_COLORS (8), and there is one slot per
		 * hour of the day.
		 */
		public Statistics () {
			gradeCounts = new int[6];
			unitCounts = new int[8];
			hourCounts = new float[24];
		}
		
		@Override
		public String toString() {
			float hours = 0;
			for (int i = 0; i < hourCounts.length; i++) {
				hours += hourCounts[i];
			}
			
			return new StringBuilder()
				 .append("Sum: ").append(total).append(", ")
				 .append("finished: ").append(finishedCount).append(", ")
				 .append("grade: ").append(gradeCounts).append(", ")
				 .append("unit: ").append(unitCounts).append(", ")
				 .append("hours: ").append(hours).toString();
		}
	}
	
	
	/**
	 * Created on the UI thread in onActivityCreated, so its messages and posted runnables run on
	 * that thread.
	 */
	class UiHandler extends Handler
	{
		private UiHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				// Drops further copies of the same code still waiting in the queue, so a burst of
				// replies is handled once.
				this.removeMessages(MSG_REFRESH);
				dismissProgress();
				break;
				
			case MSG_TICKET_RESULT:
				this.removeMessages(MSG_TICKET_RESULT);
				// Only a true RESULT opens the prize dialog; a failure reply carries false and an
				// ERROR_CODE, which are not used here.
				boolean result = msg.getData().getBoolean("RESULT");
				if ( result )
				{
					showPrizeInfo();
				}
				break;
				
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	}
}
