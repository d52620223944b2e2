/*
 * Calls the workspace's enterAnimationHandler when the animation of either of the last two pages
 * ends, then clears the handler. Clearing it means the callback runs at most once, even when both
 * pages finish their animations.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class LastPagesAnimationListener extends AnimationListenerAdapter {
	
	final Workspace workspace;
	final int pageIndex;
	final int pageCount;
	
	LastPagesAnimationListener(Workspace workspace, int pageIndex, int pageCount){
		this.workspace = workspace;
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        if (pageIndex == pageCount - 2
                || pageIndex == pageCount - 1) {
        	if (workspace.enterAnimationHandler != null){
                workspace.enterAnimationHandler.onEnterAnimationEnd();
                workspace.enterAnimationHandler = null;
        	}
        } 	
	}
	
}
