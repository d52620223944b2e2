/*
 * Two callbacks without arguments; implementers keep track of the cache state themselves.
 */
package com.elrilia.nextlauncher;

/**
 * Told by BlurContainer when its drawing cache is switched on (before) or off (after).
 */
public interface BlurCacheListener {
	void onDrawingCacheEnabled();

	void onDrawingCacheDisabled();
}
