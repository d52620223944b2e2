/*
 * Counts the per-item grid animations of one batch as they finish. When the last one ends, it
 * clears the shared counter and finishes the batch on the grid view.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class GridAnimationListener extends AnimationListenerAdapter {
	final int index;
	final int count;
	final int lastIndex;

	final Appdrawer2DGridView gridView;

	GridAnimationListener(Appdrawer2DGridView gridView, int count, int index, int lastIndex) {
		this.gridView = gridView;
		this.count = count;
		this.index = index;
		this.lastIndex = lastIndex;
	}

	public void onAnimationEnd(Animation hideAnimation) {
		// endedAnimationCount lives on the grid view and is shared by every listener of a batch.
		// With count 4, only the fourth end goes further and resets the counter to 0. If
		// pendingTarget is null at that point, the batch stops after the reset.
		++this.gridView.endedAnimationCount;
		if (this.gridView.endedAnimationCount >= this.count) {
			this.gridView.endedAnimationCount = 0;
			if (this.gridView.pendingTarget == null)
				return;
			this.gridView.pendingTarget.setAnimationDone(true);
			this.gridView.resetItemAnimations();
			// With 4 columns, 5 rows and lastIndex 0, the match is index 19. That item is hidden,
			// and completion waits on a ViewReadyCallback instead of calling onItemAnimationsEnd.
			if (this.index == this.lastIndex - 1 + this.gridView.numColumns
					* this.gridView.numRows) {
				GLView itemView = this.gridView.getItemView(this.index);
				if (itemView != null) {
					itemView.setVisibility(GLView.INVISIBLE);
				}
				this.gridView.setViewReadyCallback(new ViewReadyCallback(this));
				return;
			}
			this.gridView.onItemAnimationsEnd();
		}
	}
}
