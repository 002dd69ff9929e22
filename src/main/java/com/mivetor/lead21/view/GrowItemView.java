/*
 * A timeline row for one GrowUp record, with a date header, a vertical track image placed at the
 * screen's centre, and a reason text chosen by the record's reason code. Layout comes from
 * initViews, through the GrowUp constructor or onFinishInflate, and setGrowUp rebinds a reused row
 * through updateView. updateView resets the track height, the container visibility and the reason
 * background before the switch may change them. This keeps a recycled row from carrying those over
 * from a previous record.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetor.lead21.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.GrowUp;

public class GrowItemView extends LinearLayout {

	private static final String TAG = GrowItemView.class.getSimpleName();
	private GrowUp growUp;
	private Context context;
	/** 成长记录的父View */
	private View parentView;
	/** 成长记录的容器 */
	private View containerView;
	private View reasonContainer;
	/** 成长记录的标题 */
	private TextView titleView;
	/** 成长记录产生的理由 */
	private TextView reasonView;
	/** 时间轴的轨迹图 */
	private ImageView trackImage;
	private SimpleDateFormat dateFormat;

	public GrowItemView(Context context) {
		super(context);
		this.context = context;
	}

	public GrowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GrowItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public GrowItemView(Context context, GrowUp _growUp) {
		super(context);
		this.context = context;
		this.growUp = _growUp;
		initViews();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		removeAllViews();

		View view = LayoutInflater.from(context).inflate(R.layout.grow_item_view, null);
		addView(view);

		parentView = view.findViewById(R.id.parent);
		containerView = view.findViewById(R.id.container);
		reasonContainer = view.findViewById(R.id.reason_container);
		trackImage = (ImageView) view.findViewById(R.id.timeline_track_item);
		titleView = (TextView) view.findViewById(R.id.time_title);
		reasonView = (TextView) view.findViewById(R.id.reason_title);

		dateFormat = new SimpleDateFormat("yyyy.MM.dd");

		updateView();
	}

	public GrowUp getGrowUp() {
		return growUp;
	}

	public void setGrowUp(GrowUp _growUp) {
		this.growUp = _growUp;

		updateView();
	}

	private void updateView() {
		if (growUp != null) {
			// The title is overwritten with the formatted date when hasTime is false.
			titleView.setText(growUp.title);

			parentView.setBackgroundResource(android.R.color.transparent);
			// A left margin of half the screen width minus 2 px positions the track at the centre;
			// for example, a 1080 px wide screen gives 538.
			int middle = getResources().getDisplayMetrics().widthPixels / 2 - 2;
			// The cast requires the track image's parent in grow_item_view to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trackImage.getLayoutParams();
			 params.leftMargin = middle;
			 params.height = (int) getResources().getDimension(R.dimen.default_list_height);
			 trackImage.setLayoutParams(params);

			 if (growUp.hasTime) {
				 containerView.setVisibility(View.GONE);
			 } else {
				 containerView.setVisibility(View.VISIBLE);
				 String timeStr = dateFormat.format(new Date(growUp.create_time));
				 titleView.setText(timeStr);
			 }

			 reasonContainer.setBackgroundResource(R.drawable.item_info_bg);
			 String reason = "";
			 switch (growUp.reason) {

			 case -1:
				 Log.d(TAG, "========================= -1 =========================");
				 // Integer halving of the large list height, so 101 px gives 50. The shared params
				 // object is applied again, overriding the default height set above.
				 params.height = (int) getResources().getDimension(R.dimen.large_list_height) * 1 / 2;
				 trackImage.setLayoutParams(params);

				 containerView.setVisibility(View.GONE);

				 reasonContainer.setBackgroundResource(R.drawable.login_btn_bg);
				 reason = context.getString(R.string.begin_english);
				 break;

			 // Codes 20 to 23 pass only affect_count to their format string. Codes 25, 26, 29, 30,
			 // 41 and 42 also pass the record's name, and code 28 passes affect_id instead.
			 case 20:
				 reason = String.format(context.getString(R.string.register_reason_formater),
						 growUp.affect_count);
				 break;

			 case 21:
				 reason = String.format(context.getString(R.string.login_reason_formater),
						 growUp.affect_count);
				 break;

			 case 22:
				 reason = String.format(context.getString(R.string.update_profile_reason_formater),
						 growUp.affect_count);
				 break;

			 case 23:
				 reason = String.format(context.getString(R.string.login_by_third_party_formater),
						 growUp.affect_count);
				 break;

			 case 25:
				 reason = String.format(context.getString(R.string.buybook_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 case 26:
				 reason = String.format(context.getString(R.string.activity_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 case 28:
				 reason = String.format(context.getString(R.string.recharge_reason_formater), growUp.affect_count, growUp.affect_id);
				 break;

			 case 29:
				 reason = String.format(context.getString(R.string.exam_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 case 30:
				 reason = String.format(context.getString(R.string.readbook_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 case 41:
				 reason = String.format(context.getString(R.string.sharebook_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 case 42:
				 reason = String.format(context.getString(R.string.shareexam_reason_formater),
						 growUp.affect_count, growUp.name);
				 break;

			 }

			 // An unlisted code leaves reason empty, which clears any text left from a previous
			 // record.
			 reasonView.setText(reason);
		}
	}

}
