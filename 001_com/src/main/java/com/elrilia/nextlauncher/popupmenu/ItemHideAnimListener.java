/*
 * Close-animation counterpart of ItemAnimEndListener. The item is hidden when the animation
 * starts, its animation is cleared at the end, and chosen items call onCloseAnimationEnd while the
 * menu is still animating.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class ItemHideAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final boolean expanding;
	final int index;

	ItemHideAnimListener(PopupMenu menu, ItemMenuGLView view, boolean expanding, int index) {
		this.menu = menu;
		this.view = view;
		this.expanding = expanding;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisible(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Nothing here shows the view again, so it stays hidden after closing.
		view.clearAnimation();
		// When expanding, index 1 and index visibleCount each report; otherwise only the middle
		// item does, e.g. visibleCount 4 gives 4/2+1 = 3.
		if (menu.animating) {
			if (expanding) {
				// first or last item
				if (index == 1 || index == menu.visibleCount) {
					menu.onCloseAnimationEnd();
				}
			} else {
				// middle item
				if (index == menu.visibleCount / 2 + 1) {
					menu.onCloseAnimationEnd();
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
