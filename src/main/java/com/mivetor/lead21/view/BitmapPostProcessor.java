/*
 * Image display step that passes each loaded bitmap through AppUtils.toCircleBitmap, then sets the
 * result on the view in place of the original.
 */
package com.mivetor.lead21.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.mivetor.lead21.utils.AppUtils;

public class BitmapPostProcessor implements BitmapDisplayer {

	@Override
	public void display(Bitmap bmp, ImageAware imageView, LoadedFrom loadedFrom) {
		Bitmap circleBitmap = AppUtils.toCircleBitmap(bmp);
		imageView.setImageBitmap(circleBitmap);
	}
}
