/*
 * Receives getGrowUpList results for GrowUpFragment and merges them into the fragment's list and
 * paging state, then posts message 1, the fragment's MSG_LOAD_RESULT, with a RESULT flag.
 */
package com.mivetor.lead21.fragment;

import android.os.Message;
import android.util.Log;

import java.util.List;

import twitter4j.GrowUp;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;

class GrowUpCallback extends TwitterAdapter{
		final GrowUpFragment fragment;
		
		GrowUpCallback(GrowUpFragment fragment) {
			super();
			this.fragment = fragment;
		}
		
		@Override
		public void getGrowUpList(List<GrowUp> list) {
			if (list != null && list.size() > 0) {
				// On page 1 the server items replace the cached ones; later pages are appended.
				if (fragment.page == 1 && fragment.growUps.size() > 0) {
					fragment.growUps.clear();
				}
				fragment.growUps.addAll(list);
			}

			Message message = fragment.handler.obtainMessage(1);
			message.getData().putBoolean("RESULT", true);

			// Only a full page of 20 counts as more: 20 items move page from 1 to 2, while 12
			// items or a null list set hasMore to false and add the placeholder.
			fragment.hasMore = (list == null || list.size() < 20) ? false : true;
			if (fragment.hasMore) {
				fragment.page++;
			} else {
				// Placeholder item appended when no further pages remain
				GrowUp g = new GrowUp();
				g.reason = -1;
				fragment.growUps.add(g);
			}
			Log.d(GrowUpFragment.TAG, "getGrowUpList() onSuccess() ----->>>> mPage = " + fragment.page
					+ ", mHasMore = " + fragment.hasMore);
			message.sendToTarget();
		}

		@Override
		public void onException(TwitterException te, TwitterMethod method) {
			// A failure leaves the list, page and hasMore unchanged and only reports RESULT false
			// and the status code.
			Message message = fragment.handler.obtainMessage(1);
			message.getData().putBoolean("RESULT", false);
			message.getData().putInt("ERROR_CODE", te.getStatusCode());
			message.sendToTarget();
		}

	}
