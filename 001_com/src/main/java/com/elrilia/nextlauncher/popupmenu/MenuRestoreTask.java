/*
 * Posted by MenuPostAnimListener once its animation ends; calls dismiss(true) on that listener's
 * menu.
 */
package com.elrilia.nextlauncher.popupmenu;

class MenuRestoreTask implements Runnable {
	final MenuPostAnimListener owner;

	MenuRestoreTask(MenuPostAnimListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		owner.menu.dismiss(true);
	}
}
