/*
 * Lays out page annotations as absolutely positioned child views over an optional page bitmap
 * background, and animates them in. setPara must run first: it stores the scale divisor and the
 * x/y offsets that every create method uses to turn annotation coordinates into layout positions,
 * and it derives screenScale from the screen height. showItem picks a builder by annotation type
 * and asset name, and the builder adds the view as a child and starts its animation. showItem then
 * records the view in viewMap, keyed by annotation. hideItem fades the recorded view and drops its
 * key, and clearItems hides every recorded view and empties both collections.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookPoCoachView extends AbsoluteLayout {
	private Context context;
	private BookPageCoach pageCoach;
	BookCoverView.PageCallback callback;
	/**
	 * Divisor for annotation coordinates and sizes; it stays 0 until setPara runs, so setPara must
	 * come before any showItem.
	 */
	private float scale;
	/**
	 * Multiplier for the slide distances of the arrow animations.
	 */
	private float screenScale;
	private int offsetY = 0;
	private int offsetX = 0;
	/**
	 * Views currently shown, keyed by annotation; a value is null when no builder matched the
	 * asset, and both hideItem and clearItems skip null values.
	 */
	private HashMap<BookAnnotation, View> viewMap = new HashMap<BookAnnotation, View>();
	private List<BookAnnotation> items = new ArrayList<BookAnnotation>();
	
	public BookPoCoachView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	public BookPoCoachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public BookPoCoachView(Context context) {
		super(context);
		setContext(context);
	}

	/**
	 * Only constructor that sets pageCoach; the other three leave it null.
	 */
	public BookPoCoachView(Context context,BookPageCoach coach) {
		super(context);
		this.pageCoach=coach;
		setContext(context);
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	
	public void setCallback(BookCoverView.PageCallback callback){
		this.callback = callback;
	}
	
	/**
	 * 缩放比例，X轴偏移值，Y轴偏移值
	 * @param scale
	 * @param x
	 * @param y
	 */
	public void setPara(float scale,int x,int y){
		this.scale = scale;
		this.offsetX = x;
		this.offsetY =y;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// Screen height over 720: a screen 1080 px high gives 1.5, so the block arrow slide
		// distance becomes 122 * 1.5 = 183 px.
		this.screenScale = dm.heightPixels / 720f; 
	}
	
	/**
	 * @return the viewMap
	 */
	public HashMap<BookAnnotation, View> getViewMap() {
		return viewMap;
	}

	/**
	 * An annotation of neither type, or with an asset that has no builder, still gets a viewMap
	 * key with a null view. Showing the same annotation again replaces the map entry, while the
	 * earlier child view stays in the layout.
	 */
	public void showItem(BookAnnotation item) {
		View v = null;
		if(item instanceof MarkAnnotation){
			MarkAnnotation annotation = (MarkAnnotation)item;
			v = createMarkView(annotation);
		}else if(item instanceof IconAnnotation){
			IconAnnotation icon = (IconAnnotation)item;
			v = createArrowView(icon);
		}
		viewMap.put(item, v);
		invalidate();
	}
	
	/**
	 * The map entry is dropped at once, but the view keeps running its 600 ms fade, with a
	 * FadeOutListener that holds this layout and the view; an annotation that is not in the map
	 * does nothing.
	 */
	public void hideItem(BookAnnotation item) {
		View v = viewMap.get(item);
		if(v!=null){
			fadeOutAndRemove(v);
		}
		viewMap.remove(item);
	}
	
	/**
	 * 页面图片放在标注之下；null 表示没有。index 是图片所属的页（-1 表示整个跨页）。
	 */
	public void setCoverImage(Bitmap image, int index){
		// The bitmap becomes this layout's background, so every child added by the create methods
		// draws over it.
		setBackgroundDrawable(image == null ? null : new BitmapDrawable(getResources(), image));
	}
	
	/**
	 * 本页的全部标注；播放时按时间由 showItem/hideItem 显示和隐藏。
	 */
	public void addItems(List<BookAnnotation> items){
		this.items.addAll(items);
	}
	
	/**
	 * Views are set to GONE at once rather than faded out.
	 */
	public void clearItems(){
		for(View v : viewMap.values()){
			if(v!=null){
				v.setVisibility(View.GONE);
			}
		}
		viewMap.clear();
		items.clear();
	}
	
	private View createMarkView(MarkAnnotation annotation){
		// Only underline.swf and drawn_rectangle.swf produce a view; highlight.swf and any other
		// asset return null.
		if("highlight.swf".equals(annotation.asset)){
			return null;
		}else if("underline.swf".equals(annotation.asset)){
			return createUnderlineView(annotation);
		}else if("drawn_rectangle.swf".equals(annotation.asset)){
			return createRectangleView(annotation);
		}else{
			return null;
		}
	}
	
	private View createArrowView(IconAnnotation annotation){
		// Each matched asset name leads to a builder that adds the view and starts its animation;
		// an unmatched name returns null.
		if("star.swf".equals(annotation.asset)){
			return createStarView(annotation);
		}else if("block_arrow_series.swf".equals(annotation.asset)){
			return createBlockArrowSeriesView(annotation);
		}else if("block_arrow.swf".equals(annotation.asset)){
			return createBlockArrowView(annotation);
		}else if("block_arrow.swf".equals(annotation.asset)){
			return createBlockArrowView(annotation);
		}else if("question_mark.swf".equals(annotation.asset)){
			return createQuestionMarkView(annotation);
		}else if("flying_arrow.swf".equals(annotation.asset)){
			return createFlyingArrowView(annotation);
		}else{
			return null;
		}
	}
	
	private void fadeOutAndRemove(final View v) {
		AlphaAnimation animation = new AlphaAnimation(1F, 0);  
		animation.setDuration(600);// 设置动画持续时间  
		animation.setAnimationListener(new FadeOutListener(this, v));  
		v.startAnimation(animation); 
	}
	
	private View createBlockArrowSeriesView(IconAnnotation annotation){
		Bitmap res_img = ((BitmapDrawable)getResources().getDrawable(R.drawable.block_arrow_series)).getBitmap(); 
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics(); 
		// Square box side: a 201 px wide bitmap at density 2 and scale 1 gives 201 / 2 / 0.67 =
		// 150.
		int ww= (int)(((float)res_img.getWidth()/dm.density/0.67f)/scale);
		int x=(int)(annotation.x/scale);
		int y=(int)(annotation.y/scale);
		Matrix matrix = new Matrix();
		matrix.postRotate((int)annotation.rotation);
		// Rotating the bitmap at any angle other than a right angle makes it larger, and
		// FIT_CENTER then shrinks it back into the ww by ww box.
		res_img=Bitmap.createBitmap(res_img,0,0,res_img.getWidth(),res_img.getHeight(),matrix,true);
		float distance = 122*screenScale;
		float fromX = 0,fromY = 0;
		DebugLog.log("icon.x:"+annotation.x+",x:"+x);
		// The rotation is cast to int, so 90.5 matches case 90. In the 0 case with x = 300,
		// distance = 183 and ww = 150, the layout x becomes 333. The view therefore starts drawn
		// at 150..300, with its right edge on the annotation point, and slides right to 333..483.
		// A rotation without a case keeps the raw position and does not move.
		switch ((int)annotation.rotation) {
		case 0:
			fromX = -distance;
			x = (int)(x + distance) - ww;
			break;
		case 90:
			fromY = -distance;
			x = x - ww;
			y = (int)(y + distance) - ww; 
			break;
		case 180:
			fromX = distance;
			x = (int)(x - distance);
			y = y - ww;
			break;
		case 270:
			fromY = distance;
			y = (int)(y - distance);
			break;
		case 360:
			fromX = -distance;
			x = (int)(x + distance) - ww;
			break;
		default:
			break;
		}
		ImageView v = new ImageView(context);
		v.setImageBitmap(res_img);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new LayoutParams(ww,ww,x+offsetX,y+offsetY));
		addView(v);
		// The slide ends at the layout position, so fromX and fromY give the starting offset
		// relative to it.
		TranslateAnimation ta = new TranslateAnimation(fromX, 0, fromY, 0);
		ta.setDuration(1000);
		ta.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		AlphaAnimation aa = new AlphaAnimation(0.0F, 1F);
		aa.setDuration(1000);
		// With false, each child keeps its own interpolator, so only the slide eases while the
		// 1000 ms fade-in stays linear.
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(ta);
		as.addAnimation(aa);
		// The listener gets this layout and the annotation when the entrance animation runs.
		as.setAnimationListener(new BlockArrowSeriesListener(this, annotation));
		v.startAnimation(as);
		
		return v;
	}
	
	private View createBlockArrowView(IconAnnotation annotation){
		// Same layout and animation as the series arrow, but with a different drawable and a
		// different listener.
		Bitmap res_img = ((BitmapDrawable)getResources().getDrawable(R.drawable.block_arrow)).getBitmap(); 
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics(); 
		int ww= (int)(((float)res_img.getWidth()/dm.density/0.67f)/scale);
		int x=(int)(annotation.x/scale);
		int y=(int)(annotation.y/scale);
		Matrix matrix = new Matrix();
		matrix.postRotate((int)annotation.rotation);
		res_img=Bitmap.createBitmap(res_img,0,0,res_img.getWidth(),res_img.getHeight(),matrix,true);
		float distance = 122*screenScale;
		float fromX = 0,fromY = 0;
		DebugLog.log("icon.x:"+annotation.x+",x:"+x);
		switch ((int)annotation.rotation) {
		case 0:
			fromX = -distance;
			x = (int)(x + distance) - ww;
			break;
		case 90:
			fromY = -distance;
			x = x - ww;
			y = (int)(y + distance) - ww; 
			break;
		case 180:
			fromX = distance;
			x = (int)(x - distance);
			y = y - ww;
			break;
		case 270:
			fromY = distance;
			y = (int)(y - distance);
			break;
		// 315 is treated like 0: the bitmap is drawn rotated, but the view slides horizontally
		// only.
		case 315:
			fromX = -distance;
			x = (int)(x + distance) - ww;
			break;			
		case 360:
			fromX = -distance;
			x = (int)(x + distance) - ww;
			break;
		default:
			break;
		}
		ImageView v = new ImageView(context);
		v.setImageBitmap(res_img);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new LayoutParams(ww,ww,x+offsetX,y+offsetY));
		addView(v);
		TranslateAnimation ta = new TranslateAnimation(fromX, 0, fromY, 0);
		ta.setDuration(1000);
		ta.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		AlphaAnimation aa = new AlphaAnimation(0.0F, 1F);
		aa.setDuration(1000);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(ta);
		as.addAnimation(aa);
		as.setAnimationListener(new BlockArrowListener(this, annotation));
		v.startAnimation(as);
		
		return v;
	}
	
	private View createFlyingArrowView(IconAnnotation annotation){
		Bitmap res_img = ((BitmapDrawable)getResources().getDrawable(R.drawable.flying_arrow)).getBitmap(); 
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics(); 
		// The box side divides by 1.07 rather than 0.67, and the slide distance is 263 *
		// screenScale, which is 394.5 px at a screenScale of 1.5.
		int ww= (int)(((float)res_img.getWidth()/dm.density/1.07f)/scale);
		int x=(int)(annotation.x/scale);
		int y=(int)(annotation.y/scale);
		Matrix matrix = new Matrix();
		matrix.postRotate((int)annotation.rotation);
		res_img=Bitmap.createBitmap(res_img, 0, 0, res_img.getWidth(), res_img.getHeight(), matrix, true);
		float distance = 263*screenScale;
		float fromX = 0,fromY = 0;
		DebugLog.log("icon.x:"+annotation.x+", icon screen wh:"+ww+","+ww);
		switch ((int)annotation.rotation) {
		case 0:
			fromX = -distance;
			x = (int)(x + distance) - ww; 
			break;
		// Diagonal slide: the view starts distance px up and left and ends with its bottom-right
		// corner distance px down and right of the annotation point.
		case 45:
			fromX = -distance;
			fromY = -distance;
			x = (int)(x + distance) - ww; 
			y = (int)(y + distance) - ww;
			break;
		// The view starts distance px up and to the right and moves left and down toward its
		// layout position.
		case 135:
			fromX = distance;
			fromY = -distance;
			x = (int)(x - distance);
			y = (int)(y + distance) - ww;
			break;
		case 270:
			fromY = distance;
			y = (int)(y - distance);
			break;
		case 360:
			fromX = -distance;
			x = (int)(x + distance) - ww; 
			break;
		default:
			break;
		}
		ImageView v = new ImageView(context);
		v.setImageBitmap(res_img);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new LayoutParams(ww,ww,x+offsetX,y+offsetY));
		addView(v);
		TranslateAnimation ta = new TranslateAnimation(fromX, 0, fromY, 0);
		ta.setDuration(1000);
		ta.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		AlphaAnimation aa = new AlphaAnimation(0.0F, 1F);
		aa.setDuration(1000);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(ta);
		as.addAnimation(aa);
		as.setAnimationListener(new FlyingArrowListener(this, annotation));
		v.startAnimation(as);
		
		return v;
	}
	
	private View createStarView(IconAnnotation annotation){
		Bitmap res_img = ((BitmapDrawable)getResources().getDrawable(R.drawable.star)).getBitmap(); 
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics(); 
		int ww= (int)(((float)res_img.getWidth()/dm.density/0.67f)/scale);
		DebugLog.log("res bitmap w,h:"+res_img.getWidth()+","+res_img.getHeight());
		DebugLog.log("screen w,h:"+ww+","+ww);
		// The final box is ww / 1.82. With ww = 150 this gives 82, and shifting by (150 - 82) / 2
		// = 34 centres the smaller box inside the ww box anchored at the annotation point.
		int ww_2 = (int)(ww/1.82f);
		DebugLog.log("screen 2 w,h:"+ww_2+","+ww_2);
		int x=(int)(annotation.x/scale) + (ww-ww_2)/2;
		int y=(int)(annotation.y/scale) + (ww-ww_2)/2;
		ImageView v = new ImageView(context);
		v.setImageBitmap(res_img);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new LayoutParams(ww_2,ww_2,x+offsetX,y+offsetY));
		addView(v);
		// The view makes two full turns about its centre while shrinking from 1.82 times size back
		// to the final box, so it starts about as large as the ww box.
		RotateAnimation ra = new RotateAnimation(0, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		ScaleAnimation sa = new ScaleAnimation(1.82f,1f,1.82f,1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1000);
		sa.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(ra);
		as.addAnimation(sa);
		as.setAnimationListener(new StarListener(this, annotation));
		v.startAnimation(as);
		
		return v;
	}
	
	private View createQuestionMarkView(IconAnnotation annotation){
		Bitmap res_img = ((BitmapDrawable)getResources().getDrawable(R.drawable.question_mark)).getBitmap(); 
		DisplayMetrics dm = new DisplayMetrics();  
		dm = getResources().getDisplayMetrics(); 
		float bw = res_img.getWidth()/dm.density;
		float bh = res_img.getHeight()/dm.density;
		// Width and height are scaled separately and multiplied by 1.07 rather than divided, so a
		// non-square bitmap keeps its aspect ratio.
		int ww= (int)((bw*1.07f)/scale);
		int wh= (int)((bh*1.07f)/scale);
		DebugLog.log("res bitmap w,h:"+res_img.getWidth()+","+res_img.getHeight());
		DebugLog.log("screen w,h:"+ww+","+wh);
		int ww_2 = (int)(ww/1.82f);
		int wh_2 = (int)(wh/1.82f);
		DebugLog.log("screen 2 w,h:"+ww_2+","+wh_2);
		int x=(int)(annotation.x/scale) + (ww-ww_2)/2;
		int y=(int)(annotation.y/scale) + (wh-wh_2)/2;
		ImageView v = new ImageView(context);
		v.setImageBitmap(res_img);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		v.setLayoutParams(new LayoutParams(ww_2,wh_2,x+offsetX,y+offsetY));
		addView(v);
		// The view grows from 1.82 times the final box down to it around its centre, with no
		// rotation.
		ScaleAnimation sa = new ScaleAnimation(1.82f,1f,1.82f,1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1000);
		sa.setInterpolator(AnimationUtils.loadInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator));
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(sa);
		as.setAnimationListener(new QuestionMarkListener(this, annotation));
		v.startAnimation(as);
		
		return v;
	}
	
	/**
	 * No animation: FIT_XY stretches the drawable to exactly the annotation's scaled box.
	 */
	private View createUnderlineView(MarkAnnotation annotation){
		int w = (int) (annotation.width/scale);
		int h = (int) (annotation.height/scale);
		int x = (int) (annotation.x/scale);
		int y = (int) (annotation.y/scale);
		ImageView v = new ImageView(context);
		v.setImageResource(R.drawable.underline);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setLayoutParams(new LayoutParams(w,h,x+offsetX,y+offsetY));
		addView(v);
		return v;
	}
	
	/**
	 * Same as the underline builder, but with the rectangle drawable.
	 */
	private View createRectangleView(MarkAnnotation annotation){
		int w = (int) (annotation.width/scale);
		int h = (int) (annotation.height/scale);
		int x = (int) (annotation.x/scale);
		int y = (int) (annotation.y/scale);
		ImageView v = new ImageView(context);
		v.setImageResource(R.drawable.drawn_rectangle);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		v.setLayoutParams(new LayoutParams(w,h,x+offsetX,y+offsetY));
		addView(v);
		return v;
	}
}
