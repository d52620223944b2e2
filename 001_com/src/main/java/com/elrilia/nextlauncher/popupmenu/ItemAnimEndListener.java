/*
 * Tracks an item's open animation: the item is hidden while the animation starts, shown and
 * cleared at the end, and chosen items tell PopupMenu that opening is done. Which item reports
 * depends on expanding and on comparing index with menu.visibleCount.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class ItemAnimEndListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final boolean expanding;
	final int index;
	
	ItemAnimEndListener(PopupMenu menu, ItemMenuGLView view, boolean expanding, int index) {
		this.menu = menu;
		this.view = view;
		this.expanding = expanding;
		this.index = index;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.VISIBLE);
		view.clearAnimation();
		
		// Reporting happens only while menu.animating is still set. When expanding, both index 1
		// and index visibleCount call onOpenAnimationEnd; otherwise only the middle one does, e.g.
		// visibleCount 5 gives 5/2+1 = 3.
		if (menu.animating) {
			if (expanding) {
				// first or last item
				if (index == 1 || index == menu.visibleCount) {
					menu.onOpenAnimationEnd();
				}
			} else {
				// middle item
				if (index == menu.visibleCount / 2 + 1) {
					menu.onOpenAnimationEnd();
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
