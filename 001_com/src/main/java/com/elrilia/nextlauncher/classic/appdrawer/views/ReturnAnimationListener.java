/*
 * Listens to the scale-in started by GridMessageHandler case 1900. When it ends, it posts message
 * 1800 to the grid's handler after 50 ms, starting the multi-drag.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ReturnAnimationListener extends AnimationListenerAdapter {
	final GridMessageHandler handler;

	ReturnAnimationListener(GridMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	    handler.grid.handler.sendEmptyMessageDelayed(1800, 50);
	}
}
