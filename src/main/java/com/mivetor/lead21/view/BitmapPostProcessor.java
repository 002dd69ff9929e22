/*
 * Image display step that passes each loaded bitmap through AppUtils.toCircleBitmap, then sets the
 * result on the view and returns it in place of the original.
 */
package com.mivetor.lead21.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.b.a.LoadedFrom;
import com.d.a.b.c.BitmapDisplayer;
import com.mivetor.lead21.utils.AppUtils;

public class BitmapPostProcessor implements BitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bmp, ImageView imageView, LoadedFrom loadedFrom) {
		Bitmap circleBitmap = AppUtils.toCircleBitmap(bmp);
		imageView.setImageBitmap(circleBitmap);
		return circleBitmap;
	}
}
