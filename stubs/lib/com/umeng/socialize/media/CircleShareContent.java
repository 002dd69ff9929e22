/*
 * Stand-in for the Umeng social share SDK's WeChat-circle content (an outside share service): an
 * image with a text, set under the SDK's short name e.
 */
package com.umeng.socialize.media;

public class CircleShareContent implements UMediaObject {

	final UMImage image;
	String text;

	public CircleShareContent(UMImage image) {
		this.image = image;
	}

	/** Sets the text shown with the image. */
	public void e(String text) {
		this.text = text;
	}
}
