/*
 * Listeners that take one cart row id (BookBrowseActivity removes that book). Only register and
 * unregister are called in the app.
 */
package com.mivetor.lead21.callbacks;

public final class LongCallbackRegistry {

	public interface LongCallback {
		void onLong(long id);
	}

	private static final ListenerMap<LongCallback> LISTENERS = new ListenerMap<LongCallback>();

	private LongCallbackRegistry() {
	}

	public static void register(String key, LongCallback callback) {
		LISTENERS.put(key, callback);
	}

	public static void unregister(String key) {
		LISTENERS.remove(key);
	}
}
