/*
 * Reports the progress of a platform share as short toasts: one when posting starts, and then
 * success for status 200 or a failure text carrying the status code. Status -101 gets an extra
 * explanatory label.
 */
package com.mivetor.lead21.fragment;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {
	final ExperienceFragment fragment;
	
	SharePostListener(ExperienceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onStart() {
		Toast.makeText(fragment.activity, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		String showText = "分享失败";
		if (stCode == 200) {
			showText = "分享成功.";
		} else {
			String errorText = "";
			if (stCode == -101) {
				errorText = "没有授权";
			}
			// A failure text reads as the fixed prefix, then the code in brackets, then any label;
			// codes other than -101 have an empty label.
			showText += "[" + stCode + "] " + errorText;
		}
		Toast.makeText(fragment.activity, showText, Toast.LENGTH_SHORT).show();
	}	
}
