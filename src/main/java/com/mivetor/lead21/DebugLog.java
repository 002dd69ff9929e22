/*
 * The app's log under one tag. log, debug and info write only while DebugFlags.DEBUG is set;
 * warnings and errors are always written.
 */
package com.mivetor.lead21;

import android.util.Log;

public final class DebugLog {

	private static final String TAG = "Lead21";

	private DebugLog() {
	}

	public static void log(String msg) {
		if (DebugFlags.DEBUG) {
			Log.v(TAG, msg);
		}
	}

	public static void debug(String msg) {
		if (DebugFlags.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void info(String msg) {
		if (DebugFlags.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
