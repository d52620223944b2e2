/*
 * Lays the children out in columns a quarter of the width wide and full height; 400 px gives slots
 * at 0, 100, 200 and 300. Detaching runs cleanup().
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class DockEditTabLayout extends GLLinearLayout {

	public DockEditTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int perWidth = (r - l) / 4;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			int left = perWidth * i;
			getChildAt(i).layout(left, 0, left + perWidth, b - t);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanup();
	}
}
