/*
 * Stand-in for the camera bar code scanner the app opens from BarCodeActivity. A camera is a device
 * and is not rebuilt here: instead of a camera frame the screen reads the picture file named by the
 * system property lead21.scan.picture, decodes a bar code in it with zxing core and finishes with
 * RESULT_OK and the decoded text under "result", as the scanner does. With no picture set, or none
 * that holds a code, it finishes with RESULT_CANCELED and no "result" extra.
 */
package com.mivetor.lead21.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty("lead21.scan.picture");
		Bitmap picture = null;
		if (path != null) {
			// a stream, not decodeFile: under Robolectric's native graphics decodeFile reaches into FileDescriptor
			try (FileInputStream in = new FileInputStream(path)) {
				picture = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// no such picture: cancelled below
			}
		}
		setResult(RESULT_CANCELED);
		if (picture != null) {
			int width = picture.getWidth(), height = picture.getHeight();
			int[] pixels = new int[width * height];
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (ReaderException e) {
				// no code in the picture: cancelled, as a scan that finds nothing
			}
		}
		finish();
	}
}
