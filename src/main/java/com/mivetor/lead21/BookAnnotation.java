/*
 * Base data for a timed overlay. With no equals or hashCode, map lookups match by instance
 * identity.
 */
package com.mivetor.lead21;

import java.io.Serializable;

public class BookAnnotation implements Serializable {

	private static final long serialVersionUID = -2392842380969551587L;
	float x;
	float y;
	float rotation;
	// all times are in milliseconds
	long startTime;
	long endTime;
	String asset;
	boolean stopped;
}
