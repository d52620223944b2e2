/*
 * Only the end callback acts. It posts message 230 to the layout through LauncherApplication, with
 * -1 as the first argument and a one-element array holding null as the data.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.framework.LauncherApplication;

/**
 * Ends CellLayout.playScaleAnimation: when the last child has scaled, message 230 is posted, as
 * it is at once when there is no animation to wait for.
 */
class ScaleEndListener implements AnimationListener {

	final CellLayout mLayout;

	ScaleEndListener(CellLayout layout) {
		mLayout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The repeat callback is empty, so a repeating animation posts only at its final end.
		LauncherApplication.postMessage(-1, mLayout, 230, 0, new Object[] { null });
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
