/*
 * Reused holder for the closest point's offset, distance and page index.
 */
package com.elrilia.nextlauncher.scene.component;

class NearestPoint {
	public float deltaX;
	public float deltaY;
	public float distance;
	public int index;
	
	final PageScroller owner;
	
	NearestPoint(PageScroller scroller) {
		owner = scroller;
	}
}
