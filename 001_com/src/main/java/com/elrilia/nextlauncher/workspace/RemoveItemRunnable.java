/*
 * Removes the view only if page is still its parent when the task runs. A view that has moved or
 * was already removed meanwhile is left alone.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;

/**
 * Removes an item's view from its classic page, posted after the item left the store.
 */
class RemoveItemRunnable implements Runnable {
	private final CellLayout page;
	private final GLView view;

	RemoveItemRunnable(CellLayout page, GLView view) {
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
