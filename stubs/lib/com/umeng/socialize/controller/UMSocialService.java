/*
 * Stand-in for the Umeng social share SDK's com.umeng.socialize.controller.UMSocialService, an
 * outside share service that is not rebuilt. It keeps the text and media it is given under the
 * SDK's short names (a sets them, b posts), and posting shares nothing: the listener hears the
 * start and then a completion with NOT_AUTHORISED, the SDK's code for a platform with no
 * authorised account (200 would mean shared).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	public static final int NOT_AUTHORISED = -101;

	String shareText;
	UMediaObject shareMedia;

	/** Sets the text to share. */
	public void a(String text) {
		shareText = text;
	}

	/** Sets the image or other media to share. */
	public void a(UMediaObject media) {
		shareMedia = media;
	}

	/** Posts the share to a platform. */
	public void b(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_AUTHORISED, null);
	}
}
