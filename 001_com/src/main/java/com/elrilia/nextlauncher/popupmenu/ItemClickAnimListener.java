/*
 * Handles an item's click animation. At start it locks the item, marks the menu dismissing, runs
 * the centre animation out and shows the anchor. At end it posts clearing of the animation, lets
 * one chosen item post MenuCleanupTask, re-enables launcher input, and passes the Integer id
 * stored in the view tag to menuCallback.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.framework.LauncherApplication;

class ItemClickAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final int index;
	final int count;

	ItemClickAnimListener(PopupMenu menu, ItemMenuGLView view, int index,
			int childCount) {
		this.menu = menu;
		this.view = view;
		this.index = index;
		this.count = childCount;
	}

	public void onAnimationStart(Animation animation) {
		view.setClickable(false);
		menu.dismissing = true;
		menu.animateCenter(false);
		menu.anchorView.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
		// Clearing is posted, not done here, so it runs after this animation callback returns.
		view.post(new ClearItemViewAnimTask(this));
		// Only one item starts cleanup: index count-2, or index 6 when the menu is not expanded;
		// e.g. count 8 picks index 6 either way.
		if (index == count - 2 ||
		!menu.expanded && index == 6) {
			menu.post(new MenuCleanupTask(this));
		}
		// animation has finished
		LauncherApplication.getLauncherHost().setInputEnabled(true);

		// A null or non-Integer tag skips the callback, though input has already been re-enabled
		// above.
		final Object idObj = view.getTag();
		if (idObj != null && idObj instanceof Integer) {

			int id = (Integer) idObj;
			if (menu.menuCallback != null) {
				menu.menuCallback.onMenuItemClick(id, menu.anchorView);
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

}
