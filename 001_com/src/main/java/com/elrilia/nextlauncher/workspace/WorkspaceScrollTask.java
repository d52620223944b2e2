/*
 * Starts the workspace scroll animation from the stored start value to the stored end value,
 * unless the animation has been stopped, then invalidates to redraw.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.InterpolatorFactory;

class WorkspaceScrollTask implements Runnable {

	final Workspace workspace;

	WorkspaceScrollTask(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		if (!workspace.scrollAnimationStopped) {
			workspace.scrollAnimator
					.setInterpolation(InterpolatorFactory
							.getInterpolator(1));
			// Duration is the scroller's value for the current screen, halved by integer division
			// when layoutMode is 1, so 401 gives 200.
			workspace.scrollAnimator
					.start(
							workspace.scrollStartValue,
							workspace.scrollEndValue,
							workspace.scroller.getScrollDuration(workspace.scroller.getCurrentScreen())
									/ (workspace.layoutMode == 1 ? 2
											: 1));
			workspace.invalidate();
		}
	}
}
