/*
 * The same code as AdGLViewWrapper; only the type differs, so callers can tell the two kinds of ad
 * apart.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;

import com.go.gl.view.GLFrameLayout;

/**
 * A workspace child that holds an ad view of the Android toolkit. CellLayout keeps it the topmost child and
 * CellPositionHelper leaves it out of the overlap test.
 */
public class AdViewWrapper extends GLFrameLayout {

	public AdViewWrapper(Context context) {
		super(context);
	}
}
