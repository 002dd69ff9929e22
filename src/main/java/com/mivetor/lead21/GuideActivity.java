/*
 * Shows three guide pages in a ViewPager with a row of dots that marks the current page. initViews
 * inflates the pages once into the pages list and builds one dot per page. The adapter attaches
 * and detaches those same views. GuidePageChangeListener gets this activity, which exposes
 * selectDot and openUnitBrowse; openUnitBrowse calls AppUtils.setGuideShown, launches
 * UnitBrowseActivity and finishes.
 */
package com.mivetor.lead21;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages shown before the unit browser.
 * 
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	
	private LinearLayout dotContainer;
	
	ImageView startButton;

	/**
	 * Filled once in initViews and read by the adapter; the views are reused rather than
	 * re-inflated.
	 */
	List<View> pages = new ArrayList<View>();
	
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must run before setAdapter, because it assigns viewPager and fills the pages list that
		// getCount reads.
		initViews();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotContainer = (LinearLayout) findViewById(R.id.dot_view);
		// Clears any children from the layout, so the row holds exactly the three dots added
		// below.
		dotContainer.removeAllViews();
		int padding = (int) getResources().getDimension(R.dimen.small_padding);
		// Zero width with weight 1 makes the dots split the row's width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.point_normal);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setLayoutParams(lp);
			imageView.setImageResource(R.drawable.point_normal);
			// The first dot starts selected to match page 0.
			if (i == 0) {
				imageView.setImageResource(R.drawable.point_selected);
			}
			dotContainer.addView(imageView);
			dots.add(imageView);
		}
		
		View view1 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page, null);
		View view2 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page, null);
		View view3 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page, null);
		((ImageView) view1.findViewById(R.id.welcome_page)).setImageResource(R.drawable.w_1);
		((ImageView) view2.findViewById(R.id.welcome_page)).setImageResource(R.drawable.w_2);
		((ImageView) view3.findViewById(R.id.welcome_page)).setImageResource(R.drawable.w_3);
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
		
		startButton = (ImageView) findViewById(R.id.click_begin);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is one fifteenth of the screen height; a 1920-pixel-high display gives
		// 128 pixels.
		params.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels / 15);
		startButton.setLayoutParams(params);
	}

	/**
	 * Positions outside 0 to dots.size() - 1 are ignored; otherwise exactly one dot shows as
	 * selected.
	 */
	void selectDot(int position) {
		if (position >= 0 && position < dots.size()) {
			for (int i = 0; i < dots.size(); i++) {
				if (i == position) {
					dots.get(i).setImageResource(R.drawable.point_selected);
				} else {
					dots.get(i).setImageResource(R.drawable.point_normal);
				}
			}
		}
	}
	
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity comparison matches a
			// page to its key.
			return view == object;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the container but kept in pages, so instantiateItem can add
			// the same instance back.
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages.get(position);
			container.addView(view);
			return view;
		}
	};
	
	final void openUnitBrowse() {
		// Passes false to AppUtils.setGuideShown before launching the unit browser.
		AppUtils.setGuideShown(this, false);
		IntentLauncher.startActivity(this, UnitBrowseActivity.class);
		finish();
	}
}
