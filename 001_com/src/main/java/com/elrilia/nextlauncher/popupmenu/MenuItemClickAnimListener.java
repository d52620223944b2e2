/*
 * Click animation listener that carries its item id directly instead of reading it from the view
 * tag. At start it marks the menu animating and dismissing, locks the item and shows the anchor.
 * At end it clears the animation, and only the chosen item posts MenuHideTask, re-enables input
 * and reports itemId.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.framework.LauncherApplication;

class MenuItemClickAnimListener implements AnimationListener {

	final PopupMenu menu;
	final ItemMenuGLView view;
	final int index;
	final int count;
	final int itemId;

	MenuItemClickAnimListener(PopupMenu menu, ItemMenuGLView view, int index,
			int childCount, int id) {
		this.menu = menu;
		this.view = view;
		this.index = index;
		this.count = childCount;
		this.itemId = id;
	}

	public void onAnimationStart(Animation animation) {
		menu.animating = true;
		view.setClickable(false);
		menu.dismissing = true;
		menu.anchorView.setVisibility(View.VISIBLE);
	}

	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		// The chosen item is index count-2, or index 6 when the menu is not expanded. Any other
		// item only clears its own animation, so input stays disabled until the chosen one ends.
		if (index == count - 2 ||
		!menu.expanded && index == 6) {
			menu.post(new MenuHideTask(this));

			LauncherApplication.getLauncherHost().setInputEnabled(true);

			if (menu.menuCallback != null) {
				menu.menuCallback.onMenuItemClick(itemId, menu.anchorView);
			}
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

}
