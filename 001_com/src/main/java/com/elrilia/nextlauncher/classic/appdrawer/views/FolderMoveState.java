/*
 * Carries the grid and the moved items from the end of the move animation to a FolderMoveRunnable,
 * which reads them on a later pass of the grid's queue.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.List;

/**
 * Ends the move of selected icons into a folder: once the move animation is over, the grid drops
 * the moved items and shows the folder's page.
 */
class FolderMoveState extends AnimationListenerAdapter {
	final Appdrawer2DGridView gridView;
	final List items;

	FolderMoveState(Appdrawer2DGridView gridView, List items) {
		this.gridView = gridView;
		this.items = items;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting defers the grid change until this animation callback has returned.
		gridView.post(new FolderMoveRunnable(this));
	}
}
