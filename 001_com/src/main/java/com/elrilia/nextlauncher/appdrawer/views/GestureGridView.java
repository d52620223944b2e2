/*
 * Grid view that passes each touch event to a GestureDetector before its normal handling, and
 * clips its drawing to its own bounds. Long presses and taps that the detector recognizes reach
 * the ItemStateCallback through GestureHandler.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLGridView;
import com.elrilia.nextlauncher.appdrawer.callback.ItemStateCallback;

public class GestureGridView extends GLGridView {
	
	private GestureDetector gestureDetector = null;
	ItemStateCallback gestureListener;

	public GestureGridView(Context context, AttributeSet set) {
		super(context, set);
		gestureDetector = new GestureDetector(new GestureHandler(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so scrolling and clicks still go through GLGridView's
		// own handling.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setItemStateCallback(ItemStateCallback callback) {
		gestureListener = callback;
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clipping to the view's own width and height stops children from drawing past the grid's
		// edges.
		canvas.clipRect(0.0F, 0.0F, this.mWidth, this.mHeight);
		super.dispatchDraw(canvas);
	}
}
