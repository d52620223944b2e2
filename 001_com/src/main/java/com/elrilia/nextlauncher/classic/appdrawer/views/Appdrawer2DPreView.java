/*
 * Draws its children shifted sideways by the current value of scroller, so a scroll started when
 * the state turns to 1 moves the whole strip at once. setPreviewState posts a StartScrollRunnable
 * rather than starting the scroll itself, so the start runs on a later pass of the view's queue.
 * onFolderDropped sets both scrollOffset and the scroller back to 0 and redraws.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragSource;

/**
 * The strip of workspace screens shown under the 2D drawer while an icon is dragged out of it.
 * State 0 is entering, 1 shown; the strip scrolls by scrollOffset when it appears.
 */
public class Appdrawer2DPreView extends GLFrameLayout {

	public ValueAnimation scroller = new ValueAnimation(0);
	public int scrollOffset;
	public DragController dragManager;
	public DragSource dragSource;
	public LayerManager layerController;
	private int previewState = 0;
	private int droppedFolders = 0;

	public Appdrawer2DPreView(Context context) {
		super(context);
	}

	public Appdrawer2DPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewState(int state) {
		previewState = state;
		if (state == 1) {
			// Only state 1 starts a scroll; any other state just stores the value.
			post(new StartScrollRunnable(this));
		}
	}

	public int getPreviewState() {
		return previewState;
	}

	/**
	 * A gathered group was dropped on a screen; the strip scrolls back to its start.
	 */
	public void onFolderDropped() {
		droppedFolders++;
		scrollOffset = 0;
		scroller.setValue(0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// While animate() returns true a redraw is requested, so the next frame draws with the
		// advanced value.
		if (scroller.animate()) {
			invalidate();
		}
		canvas.translate(scroller.getValue(), 0);
		super.dispatchDraw(canvas);
		// Translating back by the same value leaves the canvas as the parent passed it in, for
		// whatever the parent draws after this view.
		canvas.translate(-scroller.getValue(), 0);
	}
}
