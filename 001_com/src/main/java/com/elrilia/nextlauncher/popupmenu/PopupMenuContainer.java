package com.elrilia.nextlauncher.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * The layer the popup menus open in. Each menu is placed at the position of its LayoutParams.
 */
public class PopupMenuContainer extends GLFrameLayout {
	/**
	 * The menu style that every menu opens and closes with; 100 is the default style.
	 */
	private int menuLimit = 100;

	public PopupMenuContainer(Context context) {
		super(context);
	}

	public PopupMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMenuLimit() {
		return menuLimit;
	}

	public void setMenuLimit(int menuLimit) {
		this.menuLimit = menuLimit;
	}

	public boolean isShowing() {
		return getVisibility() == GLView.VISIBLE && getChildCount() > 0;
	}

	/**
	 * A menu that takes no input can't be dismissed by back.
	 */
	public boolean isDismissible() {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child instanceof PopupMenu && !((PopupMenu) child).isInteractive()) {
				return false;
			}
		}
		return true;
	}

	public void dismiss(boolean animate) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			GLView child = getChildAt(i);
			if (child instanceof PopupMenu) {
				((PopupMenu) child).dismiss(animate);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.posX, lp.posY, lp.posX + lp.width, lp.posY + lp.height);
			}
		}
	}

	/**
	 * A menu's place in the container.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int posX;
		public int posY;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
