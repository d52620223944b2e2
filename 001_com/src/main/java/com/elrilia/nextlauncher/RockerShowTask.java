/*
 * Runnable that shows a rocker view inside a group.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.rocker.Rocker;

class RockerShowTask implements Runnable {
	final GLViewGroup group;
	final Rocker rocker;

	RockerShowTask(LayerManager outer, GLViewGroup group, Rocker rocker) {
		super();
		this.group = group;
		this.rocker = rocker;
	}

	@Override
	public void run() {
		// The group is made visible and the rocker is attached before the fade-in starts.
		group.setVisible(true);
		group.addView(rocker);
		rocker.fadeIn();
	}
}
