/*
 * Sets the owner's title visibility when a title fade from animateTitle ends: VISIBLE after a
 * show, and after a hide either GONE in state 2, which frees its layout space, or INVISIBLE, which
 * keeps it.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderVisibilityListener extends AnimationListenerAdapter {
	final FolderViewContainerScene owner;
	final boolean visible;

	FolderVisibilityListener(FolderViewContainerScene owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		if (visible) {
			owner.titleView.setVisibility(View.VISIBLE);
		} else {
			if (owner.state == 2) {
				owner.titleView.setVisibility(View.GONE);
			} else {
				owner.titleView.setVisibility(View.INVISIBLE);
			}
		}

	}
}
