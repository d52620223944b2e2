/*
 * On animation end, posts an ItemMoveRunnable to the grid view; the action code and moved items
 * are carried through this listener for it to read.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.List;

class ItemMoveAnimationListener extends AnimationListenerAdapter {

    final Appdrawer2DGridView gridView;
	final int action;
	final List items;
	
	ItemMoveAnimationListener(Appdrawer2DGridView gridView, int action, List items) {
        this.gridView = gridView;
		this.action = action;
		this.items = items;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		gridView.post(new ItemMoveRunnable(this));
	}
}
