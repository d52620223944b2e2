/*
 * Listens to a dragged widget's drop animation. At the start it broadcasts two launcher messages.
 * At the end it sends the widget view and its target location in another message, then schedules
 * the workspace to finish the drop.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.drag.DropListener;
import com.elrilia.nextlauncher.gowidget.WidgetItem;

class DragAnimationListener implements Animation.AnimationListener {

	final Workspace workspace;
	
	final DropListener dragSource;

	final WidgetItem view;

	final int[] location;

	DragAnimationListener(Workspace workspace, final WidgetItem view,
			final int[] location, DropListener dragSource) {
		this.workspace = workspace;
		this.view = view;
		this.location = location;
		this.dragSource = dragSource;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		LauncherApplication.sendMessage(8,
				this, 1118, 0,
				new Object[] { null });
		LauncherApplication.sendMessage(3, null,
				4001, 0, new Object[] { null });
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Ignore
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.sendMessage(-1,
				this, 2007,
				0, new Object[] { view, location });
		// Finishing the drop is posted 10 ms later rather than done here, so it runs only after
		// this animation callback has returned; false is passed as finishDrop's second argument.
		workspace.postDelayed(new DropCompleteTask(this), 10);

	}
}
