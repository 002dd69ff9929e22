/*
 * Listeners of one registry, kept by key in registration order. A key registered again replaces
 * its listener. copy() gives the dispatchers a snapshot, so a listener may register, unregister or
 * open screens while a dispatch runs.
 */
package com.mivetor.lead21.callbacks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ListenerMap<T> {

	private final Map<String, T> listeners = new LinkedHashMap<String, T>();

	synchronized void put(String key, T listener) {
		listeners.put(key, listener);
	}

	synchronized void remove(String key) {
		listeners.remove(key);
	}

	synchronized List<T> copy() {
		return new ArrayList<T>(listeners.values());
	}
}
