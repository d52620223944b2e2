/*
 * Posted by LayerManager.removeLayer for GL layers. It runs the layer's cleanup, then removes the
 * layer from its recorded parent, then broadcasts 238 with the layer's id.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;

class LayerCleanupTask implements Runnable {
	final GLView layer;
	final GLViewGroup parentGroup;
	final LayerManager manager;
	final int id;
	
	LayerCleanupTask(LayerManager manager, GLView layer,
			GLViewGroup parentGroup, int id) {
		this.manager = manager;
		this.layer = layer;
		this.parentGroup = parentGroup;
		this.id = id;
	}

	public void run() {
		layer.cleanup();
		parentGroup.removeView(layer);
		LauncherApplication.broadcast(this, 238, id);
	}
}
