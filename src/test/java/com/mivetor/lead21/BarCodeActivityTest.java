package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivetor.lead21.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class BarCodeActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearPicture() {
		System.clearProperty("lead21.scan.picture");
	}

	/** Writes a picture of the QR code for text (all white for null) and points the scanner at it. */
	private void picture(String text) throws Exception {
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				image.setRGB(x, y, code != null && code.get(x, y) ? 0x000000 : 0xffffff);
		File file = tmp.newFile();
		ImageIO.write(image, "png", file);
		System.setProperty("lead21.scan.picture", file.getPath());
	}

	/** Taps scan, runs the scanner on the intent BarCodeActivity started and hands its result back. */
	private String scan(BarCodeActivity activity) {
		activity.findViewById(R.id.btn_scan_barcode).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		return ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString();
	}

	@Test
	public void scanShowsTheTextOfTheCodeInThePicture() throws Exception {
		BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
		picture(null);
		assertEquals("", scan(activity));
		picture("book 42");
		assertEquals("book 42", scan(activity));
		picture("http://lead.test/exam?id=7");
		assertEquals("http://lead.test/exam?id=7", scan(activity));
	}
}
