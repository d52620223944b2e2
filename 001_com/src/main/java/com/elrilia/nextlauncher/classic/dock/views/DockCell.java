/*
 * Both rects are final; they are filled in place with set rather than replaced.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.graphics.Rect;

/**
 * One slot of a dock line: the rect its item is laid out in, and the wider rect that takes drops
 * for it.
 */
public class DockCell {
	public final Rect layoutRect = new Rect();
	public final Rect hitRect = new Rect();
}
