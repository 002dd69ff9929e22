/*
 * Tallies SoundPool load callbacks in soundLoadCount and marks soundReady when the tally reaches
 * the number of sound ids; e.g. with 3 ids the third callback sets it, whatever its status.
 */
package com.mivetor.lead21;

import android.media.SoundPool;

class PreviewSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	
	final BookReaderPreviewCoachActivity activity;
	
	PreviewSoundLoadListener(final BookReaderPreviewCoachActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		activity.soundLoadCount++;
		if (activity.soundLoadCount == activity.soundIds.size()) {
			activity.soundReady = true;
		}
		DebugLog.log(" ^^^^^^ mLoadedCount:" + activity.soundLoadCount + ",mLoadedSound:" + activity.soundReady);
	}

}
