/*
 * An annotation with a second scale value, scale2, plus the .swf names of the icon styles. Each
 * name is a CoachConstants key followed by ".swf"; for example, star gives star.swf.
 */
package com.mivetor.lead21;

import java.io.Serializable;

public class IconAnnotation extends BookAnnotation implements Serializable {

	public static final String STAR_SWF = "star.swf";

	public static final String BLOCK_ARROW_SERIES_SWF = "block_arrow_series.swf";

	public static final String BLOCK_ARROW_SWF = "block_arrow.swf";

	public static final String QUESTION_MARK_SWF = "question_mark.swf";

	public static final String FLYING_ARROW_SWF = "flying_arrow.swf";

	private static final long serialVersionUID = -4579628343438047352L;
	float scale2;
}
