/*
 * Draws its children in index order, clipping only those registered through addClipView to the
 * container's bounds. The registration list grows only through addClipView and empties only
 * through clearClipViews, so a removed child stays listed until cleared.
 */
package com.elrilia.nextlauncher.deletezone;

import android.widget.FrameLayout;
import android.view.ViewGroup;
import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame container that clips the children registered with addClipView
 * to its own bounds.
 */
public class DeleteZoneClipContainer extends GLFrameLayout {

	private List clipViews = new ArrayList(2);

	public DeleteZoneClipContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChildAt(i);
			
			if (clipViews.contains(child)) {
				// Saves before clipping and restores to that count, so the clip does not reach the
				// next child.
				final int save = canvas.save();				
				canvas.clipRect(0f, 0f, getWidth(), getHeight());
				drawChild(canvas, child, getDrawingTime());
				canvas.restoreToCount(save);
			} else {
				drawChild(canvas, child, getDrawingTime());				
			}
			
		}
	}

	public void addClipView(GLView view) {
		clipViews.add(view);
	}

	public void clearClipViews() {
		clipViews.clear();
	}

	/**
	 * Frame layout params carrying leftOffset and topOffset, both 0 unless set.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		
		public int leftOffset = 0;
		public int topOffset = 0;
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		
		
		public LayoutParams( ViewGroup.LayoutParams source ) {
			super(source);
		}
	}
}
