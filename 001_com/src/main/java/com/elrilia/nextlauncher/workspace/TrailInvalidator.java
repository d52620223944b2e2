/*
 * A single redraw callback, so any view can serve as a trail's target.
 */
package com.elrilia.nextlauncher.workspace;

/**
 * The view a GestureTrailRenderer or TrailRenderer draws into: asked to redraw when the trail changes.
 */
public interface TrailInvalidator {
	void invalidate();
}
