/*
 * At animation end, schedules removal of the dragged item from its source, hides the animated view
 * and posts a ScheduledRemoveTask that detaches it later.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.drag.DragSource;

class ScheduleRemoveListener extends AnimationListenerAdapter {

	final DeleteZone zone;
	final DragSource target;
	final DeleteAnimView view;
	ScheduleRemoveListener(DeleteZone zone, DragSource target, DeleteAnimView view) {
		this.zone = zone;
		this.target = target;
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		zone.scheduleRemove(target, view);
		// The view to hide comes from the animation itself, not from the view field.
		GLView v = animation.getAnimateView();
		v.setVisible(false);
		zone.post(new ScheduledRemoveTask(this, v));
	}
	
}
