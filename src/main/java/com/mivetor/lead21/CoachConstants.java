/*
 * String keys and path fragments shared by the reader screens. Directory constants start and end
 * with a slash so they can sit between a root path and a file name. Suffix and prefix constants
 * are joined to a name to build file names.
 */
package com.mivetor.lead21;

public class CoachConstants {

	public static final String BLOCK_ARROW = "block_arrow";

	public static final String BLOCK_ARROW_SERIES = "block_arrow_series";

	public static final String GRADE = "grade";

	public static final String UNIT = "unit";

	public static final String BOOK_ID = "book_id";

	public static final String BOOK_FOLDER_NAME = "book_folder_name";

	public static final String BOOK_NAME = "book_name";

	public static final String READING_PROGRESS = "reading_progress";

	public static final String PAGE_COACH = "page_coach";

	public static final String PLAYLIST_ID = "playlist_id";

	public static final String PAGE_COACH_IMAGE_1 = "page_coach_image_1";

	public static final String PAGE_COACH_IMAGE_2 = "page_coach_image_2";

	public static final String SCREEN_READER_DIR = "/screen_reader/";

	public static final String PR_XML_DIR = "/xml/pr/";

	public static final String OC_XML_DIR = "/xml/oc/";

	/**
	 * Same string as OC_XML_DIR, so both resolve to one directory.
	 */
	public static final String OC_XML_DIR_LEGACY = "/xml/oc/";

	public static final String HIGHLIGHTS_DIR = "/highlights/";

	public static final String ICONS_DIR = "/icons/";

	public static final String PLAYLIST_PREFIX = "playlist_";

	public static final String PR_AUDIO_DIR = "/audio/pr/";

	public static final String OC_AUDIO_DIR = "/audio/oc/";

	/**
	 * Same string as SCREEN_READER_DIR.
	 */
	public static final String SCREEN_READER_DIR_2 = "/screen_reader/";

	public static final String ALTERNATES_FILE_SUFFIX = "_alternates.txt";

	public static final String PAGELIST_FILE_SUFFIX = "_pagelist.txt";

	/**
	 * STAR, QUESTION_MARK and FLYING_ARROW, like BLOCK_ARROW above, match the IconAnnotation .swf
	 * file names without the extension.
	 */
	public static final String STAR = "star";

	public static final String QUESTION_MARK = "question_mark";

	public static final String FLYING_ARROW = "flying_arrow";

	public static final String DRAWN_OVAL = "drawn_oval";

}
