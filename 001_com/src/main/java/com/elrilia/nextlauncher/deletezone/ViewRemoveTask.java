/*
 * Detaches and cleans up the view, counts one drop as done, and hides the zone with false once no
 * drops remain and no drag is running.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.view.GLView;

class ViewRemoveTask implements Runnable {

	final ViewHideListener listener;
	final GLView view;
	
	ViewRemoveTask(ViewHideListener listener, GLView view) {
		this.listener = listener;
		this.view = view;
	}
	
	@Override
	public void run() {
		listener.zone.removeView(view);
		view.cleanup();
		listener.zone.pendingDrops --;
		if (listener.zone.pendingDrops == 0 && !listener.zone.dragController.isDragging()) {
			listener.zone.hideZone(false);
		}
	}

}
