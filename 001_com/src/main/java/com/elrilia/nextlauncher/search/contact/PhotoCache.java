/*
 * Least-recently-used store of contact avatars for PhotoLoader, keyed by ContactItem. Every entry
 * weighs 1, so maxWeight is simply the number of photos kept.
 */
package com.elrilia.nextlauncher.search.contact;

import android.util.LruCache;

import com.go.gl.graphics.BitmapGLDrawable;

class PhotoCache extends LruCache<ContactItem, BitmapGLDrawable> {

	final PhotoLoader loader;

	public PhotoCache(PhotoLoader loader, int maxWeight) {
		super(maxWeight);
		this.loader = loader;
	}

	@Override
	protected void entryRemoved(boolean evicted, ContactItem key,
			BitmapGLDrawable oldValue, BitmapGLDrawable newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		// Calls clear on each drawable that leaves the cache through eviction, removal or
		// replacement, so no caller should keep using one after it leaves.
		if (oldValue != null) {
			oldValue.clear();
		}
	}

	@Override
	protected int sizeOf(ContactItem key, BitmapGLDrawable value) {
		return this.weigh(key, value);
	}

	protected int weigh(ContactItem key, BitmapGLDrawable value) {
		return 1;
	}
}
