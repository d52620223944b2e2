package com.elrilia.nextlauncher;

import android.view.View;
import android.view.ViewGroup;

import com.elrilia.framework.LauncherApplication;

class ViewRemoveTask implements Runnable {
	final ViewGroup parentGroup;
	final View layer;
	final LayerManager manager;
	final int id;

	ViewRemoveTask(LayerManager layermanager, ViewGroup viewgroup, View view,
			int i) {
		manager = layermanager;
		parentGroup = viewgroup;
		layer = view;
		id = i;
	}

	/**
	 * Plain Views get no cleanup, only the detach, followed by the same 238 broadcast with the id.
	 */
	public void run() {
		parentGroup.removeView(layer);
		LauncherApplication.broadcast(this, 238, id);
	}
}
