/*
 * Deferred job that asks the go widget manager to lay out one target group, animated or not as
 * fixed at construction; the target is set before posting.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;

public class ChildLayoutTask implements Runnable {

	boolean mAnimate = false;
	GLViewGroup mTarget = null;

	public ChildLayoutTask(boolean animate) {
		mAnimate = animate;
	}

	void setTarget(GLViewGroup target) {
		mTarget = target;
	}

	@Override
	public void run() {
		if (mTarget != null) {
			GoWidgetManager go3dAppWidgetMgr = GoWidgetManager.getInstance();
			if (go3dAppWidgetMgr != null) {
				go3dAppWidgetMgr
						.sendLayoutMessage(mTarget, mAnimate);
			}
			// The target is cleared even when no manager exists, so running the task again without
			// a new setTarget does nothing.
			mTarget = null;
		}
	}
}
