/*
 * Holds the open book's lookup state for the preview coach screen: the ordered page files beside
 * maps of page files, playlists, coaches and audio paths keyed by name. BookReaderActivity fills
 * it when it loads a book; BookReaderPreviewCoachActivity reads it through getAppState.
 */
package com.mivetor.lead21;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppState {

	List<BookReaderActivity.FileRecord> imageFiles = new ArrayList<BookReaderActivity.FileRecord>();
	
	HashMap<String, BookReaderActivity.FileRecord> imageFileMap = new HashMap<String, BookReaderActivity.FileRecord>();
	
	HashMap<String, PlaylistParser.Playlist> playlists = new HashMap<String, PlaylistParser.Playlist>();
	
	HashMap<String, BookPageCoach> coaches = new HashMap<String, BookPageCoach>();
	
	HashMap<String, String> audioPaths = new HashMap<String, String>();
}
