/*
 * Draws a round download indicator. It fills a translucent disc and then either a white pie slice
 * that starts at the top and sweeps clockwise in proportion to progress, or a centred pause icon
 * when paused. setProgress also writes the percentage into an optional attached TextView.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ProgressView extends View {
	
	/**
	 * Expected in 0..100, since the sweep is 360° scaled by progress/100.
	 */
	private int progress;
	private TextView progressText;
	private Bitmap pauseIcon;
	private boolean paused = false;
	Paint paint = null;
	
	
	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		progress = 0;
		pauseIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.continue_download);
	}
	
	public void setProgress(int progress){
		this.progress = progress;
		if(progressText!=null){
			progressText.setText(getContext().getString(R.string.download_progress, progress));
		}
		invalidate();
	}
	
	public void setPaused(boolean paused){
		this.paused = paused;
		invalidate();
	}
	
	public int getProgress(){
		return progress;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float mWidth = getMeasuredWidth();
		float mHeight = getMeasuredHeight();
		float diameter;
		if(mWidth <= mHeight){
			diameter = mWidth;
		}
		else{
			diameter = mHeight;
		}
		// Both radii come from the shorter side, so the circle fits non-square views; for example
		// 100×80 gives outer 36 and inner 32.
		float outerRadius = diameter/2*0.9f;
		float innerRadius = diameter/2*0.8f;
		if(paint == null){
			paint = new Paint();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(0x55000000);
		canvas.drawCircle(mWidth/2, mHeight/2, outerRadius, paint);
		if(!paused){
			paint.setColor(Color.WHITE);
			RectF rect = new RectF(mWidth/2 - innerRadius, mHeight/2 - innerRadius, mWidth/2 + innerRadius, mHeight/2 + innerRadius);
			// 270° is the top of the circle and angles grow clockwise; for example progress 25
			// sweeps 90°, from top to the right side.
			canvas.drawArc(new RectF(rect), 270f, 360f*progress/100f, true, paint);
		}
		else{
			if(pauseIcon!=null){
				// The disc colour left alpha at 0x55, so alpha is reset to opaque or the icon
				// would draw translucent.
				paint.setAlpha(255);
				float left = (mWidth-pauseIcon.getWidth())/2;
				float top = (mHeight-pauseIcon.getHeight())/2;
				canvas.drawBitmap(pauseIcon, left, top, paint);
			}
		}
		
	}

	public void setTextView(TextView textView) {
		this.progressText = textView;
	}

}
