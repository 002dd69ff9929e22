/*
 * Shopping cart changes for the book screens: onEvent after the cart is paid or emptied, onList
 * with the ids of the books taken out of it.
 */
package com.mivetor.lead21.callbacks;

import java.util.List;

public final class ListCallbackRegistry {

	public interface ListCallback {
		void onEvent();

		void onList(List<String> ids);
	}

	private static final ListenerMap<ListCallback> LISTENERS = new ListenerMap<ListCallback>();

	private ListCallbackRegistry() {
	}

	public static void register(String key, ListCallback callback) {
		LISTENERS.put(key, callback);
	}

	public static void unregister(String key) {
		LISTENERS.remove(key);
	}

	public static void dispatch() {
		for (ListCallback callback : LISTENERS.copy()) {
			callback.onEvent();
		}
	}

	public static void dispatchList(List<String> ids) {
		for (ListCallback callback : LISTENERS.copy()) {
			callback.onList(ids);
		}
	}
}
