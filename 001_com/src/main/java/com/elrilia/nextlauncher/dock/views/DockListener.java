/*
 * A single callback with the new page index and the current page count.
 */
package com.elrilia.nextlauncher.dock.views;

/**
 * Told when a slider grid settles on a page.
 */
public interface DockListener {
	void onPageChanged(int page, int pageCount);
}
