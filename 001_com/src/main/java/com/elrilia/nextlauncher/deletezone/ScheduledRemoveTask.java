/*
 * Detaches and cleans up the view, counts one drop as done, and hides the zone with true once no
 * drops remain and no drag is running.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.view.GLView;

class ScheduledRemoveTask implements Runnable {

	final ScheduleRemoveListener listener;
	final GLView view;

	ScheduledRemoveTask(ScheduleRemoveListener listener, GLView glView) {
		this.listener = listener;
		view = glView;
	}
	
	@Override
	public void run() {
		listener.zone.removeView(view);
		view.cleanup();
		listener.zone.pendingDrops --;
		if (listener.zone.pendingDrops == 0 && !listener.zone.dragController.isDragging()) {
			listener.zone.hideZone(true);
		}
	}
	
}
