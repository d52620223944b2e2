/*
 * Runs a four-step cycle through WidgetZoomState. show enters entering and starts a 250 ms zoom to
 * ZOOM that holds its end scale, with WidgetZoomAnimationListener attached. hide enters hidding
 * and starts a 200 ms zoom back, with WidgetZoomHideListener attached. onHideFinished shows the
 * page widget again, detaches the zoom view and removes layer 15 from LayerManager. Touch, back
 * and pause all lead to hide.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * Layer 15: a widget shown enlarged over the home screen. The widget's view is drawn by a
 * WidgetZoomView at the widget's place while it zooms to the middle of the screen; a touch
 * outside it or back zooms it out again and removes the layer.
 */
public class WidgetZoomLayer extends GLFrameLayout implements ManagedLayer {
	/** Layer id in LayerManager. */
	public static final int LAYER_ID = 15;
	/**
	 * show zooms from 1 to this value and hide zooms back from it, so changing it keeps the two
	 * symmetric.
	 */
	private static final float ZOOM = 1.5f;

	/**
	 * Frame layout parameters with an absolute position.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Starts hidden; isShowing is true in every other state, including both animations.
	 */
	WidgetZoomState mState = WidgetZoomState.hidded;
	GLView mContentView;
	private WidgetZoomView zoomView;

	public WidgetZoomLayer(Context context) {
		super(context);
	}

	/**
	 * Zooms the widget view in from where it is on its page.
	 */
	public void show(GLView view) {
		// A second show while the zoom-in is still running is ignored.
		if (view == null || mState == WidgetZoomState.entering) {
			return;
		}
		mContentView = view;
		setVisibility(GLView.VISIBLE);
		int[] location = new int[2];
		// Window coordinates place the zoom view over the spot where the widget sits on its page.
		view.getLocationInWindow(location);
		zoomView = new WidgetZoomView(this, view, getContext());
		zoomView.attach(location[0], location[1]);
		zoomView.setContentVisible(true);
		mState = WidgetZoomState.entering;
		// The pivot is at the view's centre, so the widget grows evenly around its own middle.
		ScaleAnimation zoomIn = new ScaleAnimation(1f, ZOOM, 1f, ZOOM, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		zoomIn.setDuration(250);
		// Keeps the enlarged scale after the zoom-in ends, instead of snapping back to 1.
		zoomIn.setFillAfter(true);
		zoomIn.setAnimationListener(new WidgetZoomAnimationListener(this));
		zoomView.startAnimation(zoomIn);
	}

	/**
	 * Zooms the widget back to its page.
	 */
	public void hide() {
		// With no zoom view, or with a zoom-out running or done, there is nothing to undo. A
		// zoom-in still running is reversed at once.
		if (zoomView == null || mState == WidgetZoomState.hidding || mState == WidgetZoomState.hidded) {
			return;
		}
		mState = WidgetZoomState.hidding;
		ScaleAnimation zoomOut = new ScaleAnimation(ZOOM, 1f, ZOOM, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		zoomOut.setDuration(200);
		zoomOut.setAnimationListener(new WidgetZoomHideListener(this));
		zoomView.startAnimation(zoomOut);
	}

	/**
	 * The zoom-out ended: the widget shows on its page again and the layer goes.
	 */
	void onHideFinished() {
		if (mContentView != null) {
			// Sets the page's widget visible, whatever visibility it had before.
			mContentView.setVisibility(GLView.VISIBLE);
		}
		if (zoomView != null) {
			zoomView.detach();
			zoomView = null;
		}
		mContentView = null;
		setVisibility(GLView.GONE);
		LayerManager.getInstance().removeLayer(LAYER_ID);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Lays out only children that carry this class's LayoutParams, at their x and y with their
		// own width and height; other children keep their old bounds.
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams) {
				LayoutParams zp = (LayoutParams) lp;
				child.layout(zp.x, zp.y, zp.x + zp.width, zp.y + zp.height);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a down press in the entered state starts the zoom-out; during either animation a
		// touch changes nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mState == WidgetZoomState.entered) {
			hide();
		}
		// Consumes every touch while the layer shows, so views below do not receive it.
		return isShowing();
	}

	@Override
	public boolean isShowing() {
		return mState != WidgetZoomState.hidded;
	}

	@Override
	public void onPause() {
		// A pause during an animation leaves the state as it is.
		if (mState == WidgetZoomState.entered) {
			hide();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		// Back is consumed in any state but hidded; while zooming in, it reverses the zoom at
		// once.
		if (isShowing()) {
			hide();
			return true;
		}
		return false;
	}
}
