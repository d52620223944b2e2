/*
 * Listens to one child view's animation in a folder grid, given its index and the total count.
 * When animating in, each view is shown at its end and index 0 also refreshes the grid layout.
 * When animating out, the start marks the grid closing and disables input. The end of the last
 * view then posts message 1 to the grid handler after 200 ms, which starts the folder animator.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

class FolderViewAnimationListener extends AnimationListenerAdapter {
	final FolderGridView grid;
	final GLView folderView;
	final boolean animateIn;
	final int index;
	final int total;
	FolderViewAnimationListener(FolderGridView fgv, boolean animateIn, GLView folderView, int index, int total) {
		this.grid = fgv;
		this.animateIn = animateIn;
		this.folderView = folderView;
		this.index = index;
		this.total = total;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

		if (animateIn && grid.animatingView != null) {
			grid.animatingView.clearAnimation();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
		super.onAnimationStart(animation);
		if (animateIn == false) {

			grid.closing = true;
			
			LauncherApplication.getLauncherHost().setInputEnabled(false);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animateIn) {
			folderView.setVisibility(GLView.VISIBLE);
			if (index == 0) {
				grid.refreshLayout();
			}
		} else {
			if (total - 1 == index) {
				grid.handler.sendEmptyMessageDelayed(1, 200);
			}
		}
	}
}
