/*
 * Packages a view and an animation so that startAnimation is called on that view with that
 * animation when this Runnable runs.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

class StartAnimationRunnable implements Runnable {
	final CylinderGridView owner;
	final GLView view;
	final Animation animation;
	
	StartAnimationRunnable(CylinderGridView cylindergrid, GLView glView, Animation animation) {
		owner = cylindergrid;
		view = glView;
		this.animation = animation;
	}
	
	public void run() {
		view.startAnimation(animation);
	}

}
