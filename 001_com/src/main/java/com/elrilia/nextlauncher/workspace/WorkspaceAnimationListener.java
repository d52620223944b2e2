/*
 * Listener for a widget drop animation: at start it sends the same two messages as the item drop
 * listener, and at end it reports the item view and position, then defers the remaining work.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.drag.DropTarget;
import com.elrilia.nextlauncher.gowidget.WidgetItem;

class WorkspaceAnimationListener implements AnimationListener {
	final Workspace mWorkspace;
	final WidgetItem mItemView;
	final int[] mPosition;
	final DropTarget mDragInfo;
	
	WorkspaceAnimationListener(Workspace workspace, WidgetItem itemView, int[] position, DropTarget dragInfo) {
		mWorkspace = workspace;
		mItemView = itemView;
		mPosition = position;
		mDragInfo = dragInfo;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Message 2007 carries the widget item view and its int[] position to target -1.
		LauncherApplication.sendMessage(-1, this, 2007, 0, new Object[] {
				mItemView, mPosition });
		// The remaining end work runs in DropAnimationEndRunnable after a 10 ms delay rather than
		// inside the animation callback.
		mWorkspace.postDelayed(new DropAnimationEndRunnable(this), 10L);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		LauncherApplication.sendMessage(8, this, 1118, 0,
				new Object[] { null });
		LauncherApplication.sendMessage(3, null, 4001, 0,
				new Object[] { null });
	}
}
