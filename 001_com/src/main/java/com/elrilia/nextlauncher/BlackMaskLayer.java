/*
 * Draws a full-view translucent black mask on the GL canvas whose opacity follows an interpolated
 * value animation between 0 and 1. showMask fades it in and hideMask fades it out. When a fade-out
 * ends, LayerManager is asked to remove layer 43. The mask never consumes touches or keys, so
 * input reaches whatever is below it.
 */
package com.elrilia.nextlauncher;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.util.DeviceInfo;

public class BlackMaskLayer extends GLView implements Animation.AnimationListener,
		ManagedLayer {
	/**
	 * Black with alpha 0xb4, which the animated value then scales further.
	 */
	private ColorDrawable maskDrawable = new ColorDrawable(0xb4000000);
	/**
	 * The value starts at 0, so nothing is visible until showMask runs.
	 */
	private InterpolatorValueAnimation fadeAnimation = new InterpolatorValueAnimation(
			0);
	/**
	 * Lets onAnimationEnd tell the end of a fade-out from the end of a fade-in.
	 */
	private boolean hideRequested = false;

	public BlackMaskLayer(Context context) {
		super(context);
		fadeAnimation.setAnimationListener(this);
		fadeAnimation.setInterpolation(InterpolatorFactory.getInterpolator(5, 2));
	}

	public void showMask(long duration) {
		hideRequested = false;
		fadeAnimation.start(0, 1, duration);
		invalidate();
	}

	public void hideMask(long duration) {
		// With a duration of zero or less, the layer is removed at once, but the fade-out below is
		// still started.
		if (duration <= 0) {
			LayerManager.getInstance().removeLayer(43);
		}
		hideRequested = true;
		// If a fade-in is still running, reverse() runs it back from its current value instead of
		// jumping to 1.
		if (fadeAnimation.isFinished()) {
			fadeAnimation.start(1, 0, duration);
		} else {
			fadeAnimation.reverse();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		// animate() advances the value and returns true while it still changes, so each frame asks
		// for the next one.
		if (fadeAnimation.animate()) {
			invalidate();
		}
		// Maps 0..1 to 0..255, so 0.5 gives 127. The canvas alpha is saved and restored so later
		// drawing is not dimmed.
		int alpha = (int) (fadeAnimation.getValue() * 255);
		int restoreCount = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);
		canvas.drawDrawable(maskDrawable);
		canvas.setAlpha(restoreCount);
	}

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		super.onLayout(isChanged, l, t, r, b);
		// The top edge is moved to -location[1] so the mask reaches the screen top even when the
		// view sits lower. When getNavBarPosition() returns 2, the bottom grows by the navigation
		// bar height. When it returns 1, the right edge grows by getExtraWidth().
		int[] location = new int[2];
		getLocationOnScreen(location);
		if (ScreenUtil.hasNavigationBar) {
			if (ScreenUtil.getNavBarPosition() == 2) {
				b += ScreenUtil.navigationBarHeight;
			} else if (ScreenUtil.getNavBarPosition() == 1) {
				r += ScreenUtil.getExtraWidth();
			}
		}
		maskDrawable.setBounds(l, -location[1], r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so touches pass through the mask.
		return false;
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		return onBackPressed();
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	public boolean onDismiss(boolean animate) {
		return false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of a fade-out removes the layer, and the flag is cleared either way.
		if (hideRequested) {
			LayerManager.getInstance().removeLayer(43);
		}
		hideRequested = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// After cleanup the animation is null, so showMask, hideMask and drawing must not run
		// again.
		fadeAnimation.setAnimationListener(null);
		fadeAnimation = null;
	}

}
