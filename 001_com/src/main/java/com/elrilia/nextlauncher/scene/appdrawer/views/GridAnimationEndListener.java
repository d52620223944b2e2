/*
 * Posts the grid's stashSelectedItems call to the grid view when an animation ends, so it runs
 * after the callback returns.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class GridAnimationEndListener extends AnimationListenerAdapter {
	final Appdrawer3DGridView gridView;

	GridAnimationEndListener(Appdrawer3DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.gridView.post(new GridAnimationEndRunnable(this));
	}
}
