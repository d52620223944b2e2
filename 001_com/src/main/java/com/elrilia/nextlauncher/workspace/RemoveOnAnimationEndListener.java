/*
 * Drives one item's drop animation: at start the view becomes visible and two messages are sent;
 * at end the drop is completed and the view leaves the workspace's animating set and the global
 * count.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherState;
import com.elrilia.nextlauncher.drag.DragInfo;

class RemoveOnAnimationEndListener extends AnimationListenerAdapter {
	
	final Workspace mWorkspace;
	final GLView mView;
	final DragInfo mDragInfo;
	
	RemoveOnAnimationEndListener(Workspace workspace, GLView view, DragInfo dragInfo) {
		mWorkspace = workspace;
		mView = view;
		mDragInfo = dragInfo;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The drop is completed before the view is removed from mAnimatingViews, so it is still
		// listed as animating during completion.
		mWorkspace.completeItemDrop(mView, mDragInfo);
		mWorkspace.mAnimatingViews.remove(mView);
		// The static counter is shared across the launcher and drops once per end callback, so it
		// balances only if each counted view ends exactly once.
		LauncherState.sAnimatingViewCount--;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		mView.setVisibility(0);
		LauncherApplication.sendMessage(8, this, 1118, 0,
				new Object[] { null });
		LauncherApplication.sendMessage(3, null, 4001, 0,
				new Object[] { null });
	}
}
