/*
 * Profile changes for the screens that show the user: onFirst gets the avatar URL and onSecond the
 * nick name; an empty string means the user has logged out.
 */
package com.mivetor.lead21.callbacks;

public final class StringCallbackRegistry {

	public interface StringCallback {
		void onFirst(String s);

		void onSecond(String s);
	}

	private static final ListenerMap<StringCallback> LISTENERS = new ListenerMap<StringCallback>();

	private StringCallbackRegistry() {
	}

	public static void register(String key, StringCallback callback) {
		LISTENERS.put(key, callback);
	}

	public static void unregister(String key) {
		LISTENERS.remove(key);
	}

	public static void dispatchFirst(String s) {
		for (StringCallback callback : LISTENERS.copy()) {
			callback.onFirst(s);
		}
	}

	public static void dispatchSecond(String s) {
		for (StringCallback callback : LISTENERS.copy()) {
			callback.onSecond(s);
		}
	}
}
