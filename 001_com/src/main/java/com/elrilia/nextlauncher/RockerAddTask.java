/*
 * Posted by LayerManager.showRocker to the rocker container. When run, it makes the container
 * visible, adds the new Rocker and starts its fade-in, in that order.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.rocker.Rocker;

class RockerAddTask implements Runnable {
	final LayerManager manager;
	final GLViewGroup rockerContainer;
	final Rocker rocker;

	RockerAddTask(LayerManager manager, GLViewGroup rockerContainer,
			Rocker rocker) {
		this.manager = manager;
		this.rockerContainer = rockerContainer;
		this.rocker = rocker;
	}

	public void run() {
		rockerContainer.setVisible(true);
		rockerContainer.addView(rocker);
		rocker.fadeIn();
	}
}
