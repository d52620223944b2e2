/*
 * Clears the animation on the owning ItemClickAnimListener's view; that listener posts this task
 * once its animation ends.
 */
package com.elrilia.nextlauncher.popupmenu;

class ClearItemViewAnimTask implements Runnable {
	final ItemClickAnimListener owner;

	ClearItemViewAnimTask(ItemClickAnimListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		owner.view.clearAnimation();
	}
}
