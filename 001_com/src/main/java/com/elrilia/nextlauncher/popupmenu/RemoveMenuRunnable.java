package com.elrilia.nextlauncher.popupmenu;

/**
 * Removes the closed menu from its container.
 */
class RemoveMenuRunnable implements Runnable {
	final PopupMenu menu;

	RemoveMenuRunnable(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		if (menu.getGLParent() != null) {
			menu.dismiss(false);
		}
	}
}
