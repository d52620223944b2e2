/*
 * Lays the children out as a normal frame layout, then slides every child by a stored offset, so
 * changing the offset moves the whole content without resizing it.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * Frame layout whose children are laid out shifted by an offset, so that a strip wider than the
 * container can be slid to show one part of it.
 */
public class OffsetableViewContainer extends GLFrameLayout {

	private int offsetX = 0;
	private int offsetY = 0;

	public OffsetableViewContainer(Context context) {
		super(context);
	}

	public OffsetableViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shifts the children by x and y from their laid-out place.
	 */
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
		// The new offset takes effect at the next layout pass, not at once.
		requestLayout();
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super.onLayout first puts each child back to its plain position, so the offset is
		// applied once per layout and never accumulates; a child laid at left 0 with offsetX -300
		// ends at -300.
		super.onLayout(changed, left, top, right, bottom);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			child.offsetLeftAndRight(offsetX);
			child.offsetTopAndBottom(offsetY);
		}
	}
}
