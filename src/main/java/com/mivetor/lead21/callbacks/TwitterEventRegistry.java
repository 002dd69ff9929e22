/*
 * Account events for the open screens. BaseActivity registers each screen under its class name;
 * dispatchDisconnected tells every registered screen that the account has logged out. onError is
 * reached through AsyncLead's account listener, not through this registry.
 */
package com.mivetor.lead21.callbacks;

import twitter4j.TwitterException;

public final class TwitterEventRegistry {

	public interface TwitterListener {
		void onConnected();

		void onDisconnected();

		void onUpdated();

		void onError(TwitterException e);
	}

	private static final ListenerMap<TwitterListener> LISTENERS = new ListenerMap<TwitterListener>();

	private TwitterEventRegistry() {
	}

	public static void register(String key, TwitterListener listener) {
		LISTENERS.put(key, listener);
	}

	public static void unregister(String key) {
		LISTENERS.remove(key);
	}

	public static void dispatchDisconnected() {
		for (TwitterListener listener : LISTENERS.copy()) {
			listener.onDisconnected();
		}
	}
}
