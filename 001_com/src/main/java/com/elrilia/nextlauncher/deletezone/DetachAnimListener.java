package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DetachAnimListener extends AnimationListenerAdapter {

	final DeleteZone zone;
	final DeleteAnimView view;
	DetachAnimListener(DeleteZone zone, DeleteAnimView view) {
		this.zone = zone;
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only starts clipping the view to the container; it is neither removed nor cleaned up here.
		zone.clipContainer.addClipView(view);
	}
	
}
