/*
 * A constant switch set to false, so code guarded by DEBUG runs only after this value is changed
 * and the app is rebuilt.
 */
package com.mivetor.lead21;

public final class DebugFlags {

	public static final boolean DEBUG = false;

}
