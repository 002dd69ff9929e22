/*
 * Stand-in for the Umeng social share SDK's image to share (an outside share service): it keeps
 * the image file.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage implements UMediaObject {

	final File file;

	public UMImage(Context context, File file) {
		this.file = file;
	}
}
