/*
 * Runs on the main thread after the screenshot is saved and picks the share path from the button
 * id. Every path calls loadDiscounts first. An id that matches no case does nothing.
 */
package com.mivetor.lead21;

class ShareDispatchRunnable implements Runnable {

	final ScreenshotSaveRunnable owner;

	ShareDispatchRunnable(ScreenshotSaveRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		switch (owner.shareType) {
			case R.id.btn_share_to_weibo:
				owner.activity.loadDiscounts();
				owner.activity.shareToSina();
				break;
			case R.id.btn_share_to_weixin:
				owner.activity.loadDiscounts();
				owner.activity.shareToWeixin();
				break;
			case R.id.btn_share_to_tweibo:
				owner.activity.loadDiscounts();
				owner.activity.shareToTencent();
				break;
			case R.id.btn_share_to_more:
				owner.activity.loadDiscounts();
				owner.activity.shareToMore();
				break;
		}
	}
}
