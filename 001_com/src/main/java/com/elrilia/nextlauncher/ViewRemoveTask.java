/*
 * Posted by LayerManager.removeLayer for plain View layers. It removes the view from its recorded
 * parent, then broadcasts 238 with the layer id, as LayerCleanupTask does for GL layers.
 */
package com.elrilia.nextlauncher;

import android.view.View;
import android.view.ViewGroup;

import com.elrilia.framework.LauncherApplication;

class ViewRemoveTask implements Runnable {
	final ViewGroup parentGroup;
	final View layer;
	final LayerManager manager;
	final int id;

	ViewRemoveTask(LayerManager manager, ViewGroup parentGroup, View layer,
			int id) {
		this.manager = manager;
		this.parentGroup = parentGroup;
		this.layer = layer;
		this.id = id;
	}

	public void run() {
		parentGroup.removeView(layer);
		LauncherApplication.broadcast(this, 238, id);
	}
}
