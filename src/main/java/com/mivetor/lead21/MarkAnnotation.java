/*
 * An annotation with a width and a height, both starting at 0, plus the .swf names of the mark styles.
 * Its own serialVersionUID ties stored instances to this field layout.
 */
package com.mivetor.lead21;

import java.io.Serializable;

public class MarkAnnotation extends BookAnnotation implements Serializable {

	public static final String UNDERLINE_SWF = "underline.swf";

	public static final String HIGHLIGHT_SWF = "highlight.swf";

	public static final String DRAWN_RECTANGLE_SWF = "drawn_rectangle.swf";

	private static final long serialVersionUID = -541650000226087784L;

	float width = 0;

	float height = 0;

}
