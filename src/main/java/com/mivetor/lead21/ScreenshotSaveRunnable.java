/*
 * Saves a screenshot bitmap as a JPEG at quality 100, then starts the share chosen by shareType on
 * the main thread.
 */
package com.mivetor.lead21;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotSaveRunnable implements Runnable {

	final ExaminationActivity activity;

	final Bitmap bitmap;

	final int shareType;

	ScreenshotSaveRunnable(ExaminationActivity activity, Bitmap bitmap, int shareType) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.shareType = shareType;
	}

	@Override
	public void run() {
		try {
			// 保存截屏
			File dir = new File(AppUtils.screenshotDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The fixed file name means each save overwrites the previous screenshot.
			// shareImageFile is set before writing so the share step can find the file.
			File imgFile = new File(dir, "screenshot.jpg");
			activity.shareImageFile = imgFile;
			FileOutputStream out = new FileOutputStream(imgFile);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			if (!written) {
				throw new IOException("Screenshot could not be written");
			}
			// The bitmap is recycled after it is written and cannot be drawn again.
			bitmap.recycle();
		}
		catch (IOException e) {
			bitmap.recycle();
			return;
		}

		// This is posted only after the write succeeded.
		new Handler(activity.getMainLooper()).post(new ShareDispatchRunnable(this));
	}
}
