/*
 * Holds three x positions; the constructor starts all three at the same left, so a new tag stands
 * for an item at rest.
 */
package com.elrilia.nextlauncher.classic.dock;

/**
 * The left edges of a dock item, kept in its dock_view_left tag while items slide: where its
 * layout put it, where it stands now and where it is going.
 */
public class DockViewTag {
	public int originLeft;
	public int currentLeft;
	public int targetLeft;

	public DockViewTag(int left) {
		originLeft = left;
		currentLeft = left;
		targetLeft = left;
	}
}
