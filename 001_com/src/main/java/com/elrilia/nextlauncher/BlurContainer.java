/*
 * A GL frame layout that tells registered BlurCacheListeners when its drawing cache is switched on
 * or off. It measures its children much like a frame layout, except that a Workspace child is
 * measured larger by the offset set through setPreviewOffset. On the first measure pass after that
 * call, the first Preview child reached is given the container's current size minus the same
 * offset.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.workspace.Workspace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlurContainer extends GLFrameLayout {

	/**
	 * The list holds no duplicates, because addCacheListener checks before adding.
	 */
	private List cacheListeners = new ArrayList();
	private int offsetWidth;
	private int offsetHeight;
	private boolean needsPreviewLayout = false;

	public BlurContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDrawingCacheEnabled(boolean flag) {

		// The enable event is sent before the cache turns on, and the disable event after it turns
		// off, so listeners always see the cache in its off state.
		if (flag)
			dispatchCacheEvent(0);
		super.setDrawingCacheEnabled(flag);
		if (!flag)
			dispatchCacheEvent(1);
	}

	// 0: the drawing cache is about to be enabled, 1: it was disabled
	public void dispatchCacheEvent(int event) {
		// Iterating over a copy lets a listener add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		ArrayList listeners = new ArrayList(cacheListeners);
		Iterator iterator = listeners.iterator();
		// The loop exits only through the return once the copy is used up. An event code other
		// than 0 or 1 reaches no listener.
		do {
			if (!iterator.hasNext()) {
				return;
			}
			BlurCacheListener listener = (BlurCacheListener) iterator
					.next();
			switch (event) {
			case 0:
				listener.onDrawingCacheEnabled();
				break;
			case 1:
				listener.onDrawingCacheDisabled();
				break;
			}
		} while (true);
	}

	public void addCacheListener(BlurCacheListener listener) {
		if (!cacheListeners.contains(listener))
			cacheListeners.add(listener);
	}

	public void removeCacheListener(BlurCacheListener listener) {
		cacheListeners.remove(listener);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		cacheListeners.clear();
	}

	public void setPreviewOffset(int offsetWidth, int offsetHeight) {
		this.offsetWidth = offsetWidth;
		this.offsetHeight = offsetHeight;
		// The flag is consumed by the next onMeasure that reaches a Preview child.
		needsPreviewLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView child = getChildAt(i);
			if (getConsiderGoneChildrenWhenMeasuring()
					|| child.getVisibility() != GLView.GONE) {
				// The Workspace gets the parent's size plus the offset in the same mode. For
				// example, 1080 EXACTLY with offsetWidth 120 becomes 1200 EXACTLY.
				if (child instanceof Workspace) {
					measureChildWithMargins(child, View.MeasureSpec.makeMeasureSpec(
							View.MeasureSpec.getSize(widthMeasureSpec)
									+ offsetWidth,
							View.MeasureSpec.getMode(widthMeasureSpec)),
							0, View.MeasureSpec.makeMeasureSpec(
									View.MeasureSpec.getSize(heightMeasureSpec)
											+ offsetHeight,
									View.MeasureSpec.getMode(heightMeasureSpec)),
							0);
				} else {
					measureChildWithMargins(child, widthMeasureSpec, 0,
							heightMeasureSpec, 0);
					if (needsPreviewLayout && child instanceof Preview) {
						((Preview) child).setDisplaySize(getWidth() - offsetWidth,
								getHeight() - offsetHeight);
						needsPreviewLayout = false;
					}
				}
				// The enlarged Workspace size counts toward the maximum, but resolveSize below
				// caps the result for EXACTLY and AT_MOST specs.
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}

		maxWidth += mPaddingLeft + mPaddingRight + getForegroundPaddingLeft()
				+ getForegroundPaddingRight();
		maxHeight += mPaddingTop + mPaddingBottom + getForegroundPaddingTop()
				+ getForegroundPaddingBottom();

		// Check against our minimum height and width
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		Drawable drawable = getForeground();
		if (drawable != null) {
			maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
			maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
		}

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));

	}
}
