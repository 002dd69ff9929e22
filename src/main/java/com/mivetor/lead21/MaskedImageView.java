/*
 * An image drawn only over the left part that matches its progress, 0 to 100 percent; the level
 * progress bar of the home and book screens.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskedImageView extends ImageView {

	private int progress;

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
		super.onDraw(canvas);
		canvas.restore();
	}
}
