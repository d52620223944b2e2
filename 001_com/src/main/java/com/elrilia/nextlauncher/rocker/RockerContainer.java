/*
 * GL frame layer that measures and positions its children itself instead of relying on frame
 * gravity. onMeasure gives a child carrying RockerContainer.LayoutParams exactly its width and
 * height, and gives every other child the parent's specs. onLayout then places the former at its x
 * and y and stretches the others over the whole layer. isShowing reports visibility, and pause and
 * resume do nothing.
 */
package com.elrilia.nextlauncher.rocker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.ManagedLayer;

/**
 * Full-screen layer that holds the rocker. A child with RockerContainer.LayoutParams is placed at
 * its x and y, sized by its width and height; other children fill the layer.
 */
public class RockerContainer extends GLFrameLayout implements ManagedLayer {

	public RockerContainer(Context context) {
		super(context);
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}

	/**
	 * The rocker stays as it is while the launcher is paused.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layer always takes the full size it is offered.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof RockerContainer.LayoutParams) {
				// lp.width and lp.height are used as exact pixel sizes, so such a child needs
				// concrete values rather than MATCH_PARENT or WRAP_CONTENT.
				child.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
			} else {
				child.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof RockerContainer.LayoutParams) {
				RockerContainer.LayoutParams p = (RockerContainer.LayoutParams) lp;
				// With x 100, y 200 and size 80x80, the child spans 100..180 across and 200..280
				// down.
				child.layout(p.x, p.y, p.x + p.width, p.y + p.height);
			} else {
				// Coordinates are relative to this layer, so the child's size is right - left by
				// bottom - top.
				child.layout(0, 0, right - left, bottom - top);
			}
		}
	}

	/**
	 * Position of a child in pixels from the layer's top left.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		/**
		 * x and y start at 0, the layer's top left, until they are set.
		 */
		public int x;
		public int y;

		/**
		 * Only a copy constructor exists; x and y are set afterwards.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
