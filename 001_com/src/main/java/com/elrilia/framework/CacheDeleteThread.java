/*
 * Low-priority worker that deletes the cached bitmap rows for each key in
 * IconDbCache.pendingDeletes, oldest first, and ends when that list is empty.
 */
package com.elrilia.framework;

import com.elrilia.data.provider.DataUris;


class CacheDeleteThread extends Thread {
	final IconDbCache cache;

	public CacheDeleteThread(IconDbCache cache) {
		this.cache = cache;
		setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void run() {
		while (true) {
			String key = null;
			synchronized (cache.pendingDeletes) {
				if (cache.pendingDeletes.size() < 1) {
					// This is cleared under the same lock scheduleDelete holds while testing it,
					// so a key queued after this exit starts a new thread.
					cache.deleteThread = null;
					return;
				}
				key = (String) cache.pendingDeletes.get(0);
			}
			if (key != null) {
				synchronized (cache) {
					if (cache.enabled) {
						cache.dataManager.deleteRecordsWhere(DataUris.ICON_BITMAP_CACHE, "key=?", new String[] { key });
						synchronized (cache.pendingDeletes) {
							// The key leaves the list only after its rows are deleted, so cache()
							// keeps refusing it until then.
							cache.pendingDeletes.remove(0);
						}
					}
				}
			}
		}
	}
}
