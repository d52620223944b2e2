/*
 * Fades this frame layout in dispatchDraw by multiplying the canvas alpha with one of two
 * Tweeners, chosen by state. animate() picks the state, stamps the start time and invalidates;
 * each frame then advances the tweener and invalidates again until it reports finished. State 1
 * ends by setting the view GONE, and state 2 ends by calling the completion callback. Both return
 * state to 0, where drawing is left unchanged.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.nextlauncher.appdrawer.animation.Tweener;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

public class Appdrawer2DButtonContainer extends GLFrameLayout {
	
	private final int maxAlpha = 255;
	
	private int state;
	
	private Tweener showAnimator;
	
	private Tweener hideAnimator;
	
	CompletionCallback listener;
	
	public Appdrawer2DButtonContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "AppdrawerButtonContainer", "new(context,attrs)");
	}
	
	@Override
	protected void onFinishInflate() {
		AppDrawerLog.debug(getClass(), "onFinishInflate", null);
		super.onFinishInflate();
		// The two tweeners use the same endpoints in opposite order, 255 to 0 and 0 to 255, and
		// each runs 150 ms.
		showAnimator = new Tweener(maxAlpha, 0);
		showAnimator.setDuration(150L);
		hideAnimator = new Tweener(0, maxAlpha);
		hideAnimator.setDuration(150L);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// multiplyAlpha changes the shared canvas, so the incoming alpha is saved here and put
		// back after the children draw.
		int alpha = canvas.getAlpha();
		switch (state) {
		case 1:
			boolean finished = showAnimator.update();
			canvas.multiplyAlpha(showAnimator.getCurrentValue());
			if (finished) {
				showAnimator.setStartTime(0L);
				setVisibility(GONE);
				state = 0;
			} else {
				invalidate();
			}
			break;
		case 2:
			finished = hideAnimator.update();
			// On the finishing frame of state 2 no multiply is applied, so children draw at the
			// incoming alpha.
			if(!finished) {
				canvas.multiplyAlpha(hideAnimator.getCurrentValue());
				invalidate();
			} else {
				if(listener != null) listener.onComplete();
				state = 0;
				hideAnimator.setStartTime(0L);
			}
			break;
		default:
			break;
		}
		super.dispatchDraw(canvas);
		canvas.setAlpha(alpha);
	}
	
	/**
	 * Calling it again mid-run restarts from the new start time and switches state, so the other
	 * tweener takes over.
	 */
	public void animate(boolean show) {
		if(show) {
			state = 1;
			showAnimator.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		} else {
			state = 2;
			hideAnimator.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		}
		invalidate();
	}
	
	public void setListener(CompletionCallback listener) {
		this.listener = listener;
	}
}
