package com.elrilia.nextlauncher;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;

class LayerCleanupTask implements Runnable {
	final GLView layer;
	final GLViewGroup parentGroup;
	final LayerManager manager;
	final int id;
	
	LayerCleanupTask(LayerManager layermanager, GLView glview,
			GLViewGroup glviewgroup, int i) {
		manager = layermanager;
		layer = glview;
		parentGroup = glviewgroup;
		id = i;
	}

	/**
	 * Cleans up the layer before detaching it, then broadcasts message 238 carrying the removed
	 * id.
	 */
	public void run() {
		layer.cleanup();
		parentGroup.removeView(layer);
		LauncherApplication.broadcast(this, 238, id);
	}
}
