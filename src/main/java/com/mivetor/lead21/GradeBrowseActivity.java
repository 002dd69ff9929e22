/*
 * Offers six unit buttons, mapped by view id to indexes 0 to 5. A tap plays a zoom animation on
 * the tapped view, opens UnitBrowseActivity with the index as the "grade" extra, finishes this
 * screen and applies zoom transitions.
 */
package com.mivetor.lead21;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

/**
 * Grade Browse Activity
 * 
 */
public class GradeBrowseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_browse);
		findViewById(R.id.img_btn_unit_1).setOnClickListener(unitClickListener);
		findViewById(R.id.img_btn_unit_2).setOnClickListener(unitClickListener);
		findViewById(R.id.img_btn_unit_3).setOnClickListener(unitClickListener);
		findViewById(R.id.img_btn_unit_4).setOnClickListener(unitClickListener);
		findViewById(R.id.img_btn_unit_5).setOnClickListener(unitClickListener);
		findViewById(R.id.img_btn_unit_6).setOnClickListener(unitClickListener);
		setActionBarTitle(R.string.activity_grade_title);
	}

	View.OnClickListener unitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// For example, img_btn_unit_3 passes 2. Other ids fall through with no action.
			switch (view.getId()) {
				case R.id.img_btn_unit_1:
					onUnitSelected(view, 0);
					break;
				case R.id.img_btn_unit_2:
					onUnitSelected(view, 1);
					break;
				case R.id.img_btn_unit_3:
					onUnitSelected(view, 2);
					break;
				case R.id.img_btn_unit_4:
					onUnitSelected(view, 3);
					break;
				case R.id.img_btn_unit_5:
					onUnitSelected(view, 4);
					break;
				case R.id.img_btn_unit_6:
					onUnitSelected(view, 5);
					break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	final void onUnitSelected(View view, int grade) {
		// Scales from 1.0 to 1.5 on both axes around the view's centre (0.5 relative to itself)
		// over 500 ms, decelerating.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		view.startAnimation(animation);
		// The unit opens right away; it does not wait for the animation to end.
		openUnit(grade);
	}
	
	
	private void openUnit(int unit) {
		Intent intent = new Intent(this, UnitBrowseActivity.class);
		// The index passed in is stored under the key "grade".
		intent.putExtra("grade", unit);
		startActivity(intent);
		finish();
		// Called right after startActivity and finish, so the zoom animations replace the default
		// transition.
		overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_zoom_exit);
	}

	/**
	 * Starts the given activity class with no extras and closes this one.
	 */
	private void openActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		finish();
	}
}
