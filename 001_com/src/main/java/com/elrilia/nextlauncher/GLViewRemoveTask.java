/*
 * Runnable that tears down a GL view: it cleans the view up, removes it from its group, then
 * broadcasts code 238 with the layer id.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;

class GLViewRemoveTask implements Runnable {
	final GLView view;
	final GLViewGroup group;
	final int layerId;

	GLViewRemoveTask(LayerManager outer, GLView glv, GLViewGroup glvg,
			int layerId) {
		super();
		this.view = glv;
		this.group = glvg;
		this.layerId = layerId;
	}

	@Override
	public void run() {
		// Cleanup runs while the view is still attached to its group.
		view.cleanup();
		group.removeView(view);
		LauncherApplication.broadcast(this, 238,
				layerId);
	}
}
