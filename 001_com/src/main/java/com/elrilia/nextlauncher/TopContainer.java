/*
 * Plain frame layout used as a root view, with constructors for code and for XML inflation and one
 * helper that pads its right and bottom edges.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The activity's root view: it holds the GL surface and the overlaid plain views.
 */
public class TopContainer extends FrameLayout {

	public TopContainer(Context context) {
		super(context);
	}

	public TopContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the children clear of a translucent navigation bar at the right or the bottom.
	 */
	public void setNavBarInsets(int right, int bottom) {
		// Left and top padding are reset to 0 on every call.
		setPadding(0, 0, right, bottom);
	}
}
