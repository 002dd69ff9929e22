/*
 * A plain event for the profile screens, dispatched after the password has changed.
 */
package com.mivetor.lead21.callbacks;

public final class SimpleCallbackRegistry {

	public interface SimpleCallback {
		void onEvent();
	}

	private static final ListenerMap<SimpleCallback> LISTENERS = new ListenerMap<SimpleCallback>();

	private SimpleCallbackRegistry() {
	}

	public static void register(String key, SimpleCallback callback) {
		LISTENERS.put(key, callback);
	}

	public static void unregister(String key) {
		LISTENERS.remove(key);
	}

	public static void dispatch() {
		for (SimpleCallback callback : LISTENERS.copy()) {
			callback.onEvent();
		}
	}
}
