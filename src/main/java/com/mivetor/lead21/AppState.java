/*
 * Holds shared lookup state: an ordered page list beside maps of pages, playlists, coaches and
 * aliases keyed by name; the class only creates empty collections and leaves filling them, and
 * keeping them consistent, to callers.
 */
package com.mivetor.lead21;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppState {

	List<BookReaderActivity.FileRecord> pages = new ArrayList<BookReaderActivity.FileRecord>();
	
	HashMap<String, BookReaderActivity.FileRecord> pageByName = new HashMap<String, BookReaderActivity.FileRecord>();
	
	HashMap<String, PlaylistParser.Playlist> packByName = new HashMap<String, PlaylistParser.Playlist>();
	
	HashMap<String, BookPageCoach> coachByName = new HashMap<String, BookPageCoach>();
	
	HashMap<String, String> aliasByName = new HashMap<String, String>();
}
