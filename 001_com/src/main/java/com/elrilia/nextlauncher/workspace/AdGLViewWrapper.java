/*
 * Adds nothing to GLFrameLayout; other workspace code recognizes an ad by this type alone.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;

import com.go.gl.view.GLFrameLayout;

/**
 * A workspace child that holds an ad drawn as GL views. CellLayout keeps it the topmost child and
 * CellPositionHelper leaves it out of the overlap test.
 */
public class AdGLViewWrapper extends GLFrameLayout {

	/**
	 * There is only a context constructor, so this view cannot be inflated from XML with
	 * attributes.
	 */
	public AdGLViewWrapper(Context context) {
		super(context);
	}
}
