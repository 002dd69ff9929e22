/*
 * Shows toasts for sharing: one when sharing starts and one for the result code.
 */
package com.mivetor.lead21;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {

	final ExaminationActivity activity;

	ShareResultListener(ExaminationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		// Only 200 counts as success. Any other code shows a failure toast containing the code,
		// and -101 adds a note; for example, 500 shows the code with empty detail.
		if (stCode == 200) {
			Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
		}
		else {

			String eMsg = "";
			if (stCode == -101) {
				eMsg = "没有授权";
			}
			Toast.makeText(activity, "分享失败[" + stCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
		}

	}
}
