/*
 * Loads screen-reader data for a single page: it maps the page file name to its layout entry,
 * shows that layout on the cover view, makes the first block current, starts that block's clip and
 * rebuilds pageInfos for the completion listener to step through. If there is no layout or it has
 * no blocks, the page text, current block, audio path and block list are all cleared.
 */
package com.mivetor.lead21;

class LoadPageDataTask implements Runnable {
	
	final BookReaderActivity activity;
	final String pageName;
	
	LoadPageDataTask(final BookReaderActivity activity, final String pageName) {
		this.activity = activity;
		this.pageName = pageName;
	}
	
	@Override
	public void run() {
		String name;
		// Only the last extension is replaced, so "p3.jpg" and "p3" both give "p3.xml" while
		// "a.b.png" gives "a.b.xml".
		if (pageName.contains(".")) {
			name = pageName.substring(0, pageName.lastIndexOf(".")) + ".xml";
		} else {
			name = pageName + ".xml";
		}
		if (activity.screenReaderPages.containsKey(name) && activity.screenReaderPages.get(name) != null
				&& !activity.screenReaderPages.get(name).flows.isEmpty()) {
			final BookLayout.LayoutPage page = activity.screenReaderPages.get(name);
			activity.firstPageText = page;
			activity.coverView.setPageData(page);
			activity.currentPageInfo = page.flows.get(0);
			final String audioName = activity.currentPageInfo.clipName;
			if (activity.screenReaderAudioPaths.containsKey(audioName) && activity.screenReaderAudioPaths.get(audioName) != null) {
				activity.playAudioFile(activity.screenReaderAudioPaths.get(audioName));
			}
			
			// Null blocks are dropped so the completion listener steps only through real blocks.
			activity.pageInfos.clear();
			for (BookLayout.PageBlock block : page.flows) {
				if (block != null) {
					activity.pageInfos.add(block);
				}
			}
		} else {
			activity.firstPageText = null;
			activity.coverView.setPageData(null);
			activity.currentPageInfo = null;
			activity.currentAudioPath = null;
			activity.pageInfos.clear();
		}
	}
}
