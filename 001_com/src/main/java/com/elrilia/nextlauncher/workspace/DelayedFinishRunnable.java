/*
 * Finishes the workspace transition in the stored direction when run; it is posted when the
 * current page has no items to animate.
 */
package com.elrilia.nextlauncher.workspace;

final class DelayedFinishRunnable implements Runnable {
	
	final Workspace workspace;
	final boolean animateIn;
	
	DelayedFinishRunnable(Workspace workspace, boolean animateIn){
		this.workspace = workspace;
		this.animateIn = animateIn;
	}

	@Override
	public void run() {
		WorkspaceAnimations.finishAnimation(workspace, animateIn);
	}
	
}
