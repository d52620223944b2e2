/*
 * Registered by GridAnimationEndTask as a post-layout task after a hide pass, it makes the hidden
 * views visible again and starts the show pass (hideFirst false) on the grid's currently visible
 * views.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

import java.util.ArrayList;

class GridRestoreListener implements AnimationCallback {

	final GridAnimationEndTask task;
	final ArrayList views;

	GridRestoreListener(GridAnimationEndTask gridAnimationendtask,
			ArrayList arraylist) {
		task = gridAnimationendtask;
		views = arraylist;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		task.listener.owner.setViewsVisibility(true, views);
		task.listener.owner.animateViews(
				task.listener.owner.gridView.getVisibleViews(), false,
				task.listener.position);
	}
}
