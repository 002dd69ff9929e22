/*
 * Counts SoundPool load callbacks in pageIndex and sets soundReady once the count equals the
 * number of sound ids; e.g. with 4 ids the fourth callback sets it, whatever its status.
 */
package com.mivetor.lead21;

import android.media.SoundPool;

class OnlineCoachSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	
	final BookReaderOnlineCoachActivity activity;
	
	OnlineCoachSoundLoadListener(final BookReaderOnlineCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		activity.pageIndex++;
		if (activity.pageIndex == activity.soundIds.size()) {
			activity.soundReady = true;
		}
		DebugLog.log(" ^^^^^^ mLoadedCount:" + activity.pageIndex + ",mLoadedSound:" + activity.soundReady);
	}

}
