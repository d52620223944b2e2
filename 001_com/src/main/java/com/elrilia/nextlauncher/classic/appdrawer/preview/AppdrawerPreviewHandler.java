/*
 * A single, lazily created instance restores the drawer after its preview animation: it turns the
 * grid back on and, unless the dock is hidden, shows and enables the button container.
 */
package com.elrilia.nextlauncher.classic.appdrawer.preview;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DButtonContainer;

/**
 * Ends the drawer's preview transition: the grid takes input again and the buttons come back
 * unless the dock is hidden.
 */
public class AppdrawerPreviewHandler {

	private static AppdrawerPreviewHandler instance;

	/**
	 * Synchronized, so two threads that ask at once get the same instance.
	 */
	public static synchronized AppdrawerPreviewHandler getInstance() {
		if (instance == null) {
			instance = new AppdrawerPreviewHandler();
		}
		return instance;
	}

	public void onPreviewAnimationFinished(Appdrawer2D appdrawer, boolean dockHidden,
			Appdrawer2DButtonContainer buttonContainer) {
		// The grid and the container may each be absent; each one is touched only when it is
		// non-null.
		if (appdrawer.gridView != null) {
			appdrawer.gridView.setGridEnabled(true);
		}
		if (!dockHidden && buttonContainer != null) {
			buttonContainer.setVisibility(GLView.VISIBLE);
			buttonContainer.setEnabled(true);
		}
	}
}
