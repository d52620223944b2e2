/*
 * When an animation ends, hides its container scene with INVISIBLE and requests a new layout;
 * animateScale installs it when no listener is passed.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderHideListener extends AnimationListenerAdapter {
	final FolderViewContainerScene owner;

	FolderHideListener(FolderViewContainerScene owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.setVisibility(View.INVISIBLE);
		owner.requestLayout();
	}
}
