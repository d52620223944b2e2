/*
 * Runnable that removes an Android view from its parent, then broadcasts code 238 with the layer
 * id, as the GL view removal task does.
 */
package com.elrilia.nextlauncher;

import android.view.View;
import android.view.ViewGroup;

import com.elrilia.framework.LauncherApplication;

class ViewParentRemoveTask implements Runnable {
	final ViewGroup parent;
	final View view;
	final int layerId;

	ViewParentRemoveTask(LayerManager outer, ViewGroup parent, View view,
			int layerId) {
		super();
		this.parent = parent;
		this.view = view;
		this.layerId = layerId;
	}

	@Override
	public void run() {
		parent.removeView(view);
		LauncherApplication.broadcast(this,
				238, layerId);
	}
}
