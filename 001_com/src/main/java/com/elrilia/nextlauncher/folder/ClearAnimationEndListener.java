/*
 * Ends a folder open or close animation on the content view, which is hidden only when the
 * animation was a closing one and then has its animation cleared.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

final class ClearAnimationEndListener extends AnimationListenerAdapter {
	final Boolean opening;
	final GLView folderContent;

	/**
	 * The opening flag is a boxed Boolean that is unboxed in onAnimationEnd, so it must not be
	 * null.
	 */
	ClearAnimationEndListener(Boolean opening, GLView folderContent) {
		super();
		this.opening = opening;
		this.folderContent = folderContent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!this.opening) {
			this.folderContent.setVisibility(GLView.INVISIBLE);
		}

		this.folderContent.clearAnimation();
	}
}
