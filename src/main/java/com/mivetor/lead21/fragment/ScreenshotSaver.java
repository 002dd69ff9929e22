/*
 * Runs on a background thread started by saveScreenshot. It writes the captured bitmap as a
 * full-quality JPEG, records the file in the fragment, and then posts ShareLayoutShower to the UI
 * thread so that the share buttons appear.
 */
package com.mivetor.lead21.fragment;

import android.graphics.Bitmap;

import com.mivetor.lead21.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotSaver implements Runnable {
	final ExperienceFragment fragment;
	final Bitmap bitmap;
	
	ScreenshotSaver(final ExperienceFragment fragment, Bitmap bitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		try {
			File dir = new File(AppUtils.screenshotDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			// The same file name is overwritten on every save, so only the latest capture is
			// shared.
			fragment.screenshotFile = new File(dir, "screenshot.jpg");
			FileOutputStream fos = new FileOutputStream(fragment.screenshotFile);
			
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			if (!written) {
				throw new IOException("Screenshot could not be written");
			}
			// The bitmap is released here after the write, and it is not used again after
			// this point.
			bitmap.recycle();
			
		} catch (IOException e) {
			e.printStackTrace();
			bitmap.recycle();
			return;
		}
		
		// Posted only after a successful write, so the share buttons appear for a complete file.
		fragment.handler.post(new ShareLayoutShower(this));	
	}	
}
