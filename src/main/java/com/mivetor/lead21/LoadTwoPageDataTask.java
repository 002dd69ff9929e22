/*
 * Loads screen-reader data for a two-page spread: blocks from the left page and then the right go
 * into pageInfos in reading order, the first block of the first page that has data becomes current
 * and its clip starts, and both layouts go to the cover view. Each side is checked on its own, so
 * either may be missing.
 */
package com.mivetor.lead21;

class LoadTwoPageDataTask implements Runnable {
	
	final BookReaderActivity activity;
	final String firstPageName;
	final String secondPageName;
	
	LoadTwoPageDataTask(final BookReaderActivity activity, final String firstPageName, final String secondPageName) {
		this.activity = activity;
		this.firstPageName = firstPageName;
		this.secondPageName = secondPageName;
	}
	
	@Override
	public void run() {
		String name1;
		// Only the final extension is swapped for ".xml", as in "p4.jpg" to "p4.xml"; a name
		// without a dot just gains the suffix.
		if (firstPageName.contains(".")) {
			name1 = firstPageName.substring(0, firstPageName.lastIndexOf(".")) + ".xml";
		} else {
			name1 = firstPageName + ".xml";
		}

		// The list is cleared once, before either page is read, so both pages append to it; the
		// completion listener then runs from the left page's last block straight into the right
		// page's first.
		activity.pageInfos.clear();
		BookLayout.LayoutPage leftPage = null;
		if (activity.screenReaderPages.containsKey(name1) && activity.screenReaderPages.get(name1) != null
				&& !activity.screenReaderPages.get(name1).flows.isEmpty()) {
			leftPage = activity.screenReaderPages.get(name1);
			
			for (BookLayout.PageBlock block : leftPage.flows) {
				if (block != null) {
					activity.pageInfos.add(block);
				}
			}
		}
		
		String name2;
		if (secondPageName.contains(".")) {
			name2 = secondPageName.substring(0, secondPageName.lastIndexOf(".")) + ".xml";
		} else {
			name2 = secondPageName + ".xml";
		}
		
		BookLayout.LayoutPage rightPage = null;
		if (activity.screenReaderPages.containsKey(name2) && activity.screenReaderPages.get(name2) != null
				&& !activity.screenReaderPages.get(name2).flows.isEmpty()) {
			rightPage = activity.screenReaderPages.get(name2);
			for (BookLayout.PageBlock block : rightPage.flows) {
				if (block != null) {
					activity.pageInfos.add(block);
				}
			}
		}
		
		// Playback starts on the left page when it has data and falls back to the right; e.g. a
		// blank left page with a filled right page starts at the right page's first block.
		if (leftPage != null) {
			activity.currentPageInfo = leftPage.flows.get(0);
			final String audioName = activity.currentPageInfo.clipName;
			if (activity.screenReaderAudioPaths.containsKey(audioName) && activity.screenReaderAudioPaths.get(audioName) != null) {
				activity.playAudioFile(activity.screenReaderAudioPaths.get(audioName));
			}
		} else if (rightPage != null) {
			activity.currentPageInfo = rightPage.flows.get(0);
			final String audioName = activity.currentPageInfo.clipName;
			if (activity.screenReaderAudioPaths.containsKey(audioName) && activity.screenReaderAudioPaths.get(audioName) != null) {
				activity.playAudioFile(activity.screenReaderAudioPaths.get(audioName));
			}
		} else {
			activity.currentPageInfo = null;
			activity.currentAudioPath = null;
		}
		// The text fields and cover view are set even when both pages are null, so a spread
		// without data shows no text.
		activity.firstPageText = leftPage;
		activity.secondPageText = rightPage;
		activity.coverView.setPageDataTwo(leftPage, rightPage);
	}
}
