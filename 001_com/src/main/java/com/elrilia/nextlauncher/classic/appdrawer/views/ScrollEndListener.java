/*
 * When the animation ends, posts a ScrollEndRunnable to the grid view, which inserts the selected
 * items after the current one.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ScrollEndListener extends AnimationListenerAdapter {

	final Appdrawer2DGridView gridView;

	ScrollEndListener(Appdrawer2DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {		
		gridView.post(new ScrollEndRunnable(this));
	}

}
