/*
 * Runnable that, when run, makes the listener's popup menu layer finish closing.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

class CloseMenuTask implements Runnable {
	
	final MenuAnimationListener listener;
	
	CloseMenuTask(MenuAnimationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.layer.finishClose();
	}
}
