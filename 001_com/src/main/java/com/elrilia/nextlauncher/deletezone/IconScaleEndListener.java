/*
 * When the animation it listens to ends, asks the zone to run its icon scale animation on the
 * view, then schedules removal of that view from its drag source.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.drag.DragSource;

class IconScaleEndListener extends AnimationListenerAdapter {

	final DeleteZone zone;
	final DeleteAnimView view;
	final DragSource target;
	
	IconScaleEndListener(DeleteZone zone, DeleteAnimView view, DragSource target) {
		this.zone = zone;
		this.view = view;
		this.target = target;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		zone.animateIconScale(view);
		zone.scheduleRemove(target, view);
	}
	
}
