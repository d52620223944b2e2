/*
 * Declares one callback that receives a view once that view is ready.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;

public abstract interface ViewCallback {
	public abstract void onViewReady(GLView view);
}
