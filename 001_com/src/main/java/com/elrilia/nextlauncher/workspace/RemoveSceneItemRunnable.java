/*
 * The same check-then-remove as RemoveItemRunnable, for a CellLayoutScene page. A view that has
 * since moved to another parent, or been removed, stays where it is.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.go.gl.view.GLView;

/**
 * Removes an item's view from its scene page, posted after the item left the store.
 */
class RemoveSceneItemRunnable implements Runnable {
	private final CellLayoutScene page;
	private final GLView view;

	RemoveSceneItemRunnable(CellLayoutScene page, GLView view) {
		this.page = page;
		this.view = view;
	}

	@Override
	public void run() {
		if (page != null && view.getGLParent() == page) {
			page.removeView(view);
		}
	}
}
