/*
 * Visitor that fills the map passed to visit. It wraps each bitmap read from the database by
 * IconDbCache.loadCachedBitmaps in an IconCacheEntry, keyed by the same component string.
 */
package com.elrilia.framework;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class IconLoadCallback implements IconCacheVisitor {
	final IconDbCache owner;

	IconLoadCallback(IconDbCache owner) {
		this.owner = owner;
	}

	@Override
	public void visit(HashMap iter) {
		Map map = owner.loadCachedBitmaps();
		if (map != null && map.size() > 0) {
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Bitmap> entry = (Map.Entry<String, Bitmap>) it.next();
				IconCacheEntry item = new IconCacheEntry();
				item.icon = entry.getValue();
				iter.put(entry.getKey(), item);
			}
		}
	}
}
