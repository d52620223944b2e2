/*
 * Saves every Prefs queued in the owner's cache with apply, then empties the cache. All of this
 * runs under PrefsManager.LOCK, so cachePrefs cannot add entries during the loop.
 */
package com.evrotia.golauncher.prefs;

import java.util.Map;
import java.util.Set;

class FlushTask implements Runnable {
	final PrefsManager owner;

	FlushTask(final PrefsManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (PrefsManager.LOCK) {
			for (Map.Entry entry : (Set<Map.Entry>) owner.cache.entrySet()) {
				((Prefs) entry.getValue()).save();
			}
			owner.cache.clear();
		}
	}
}
