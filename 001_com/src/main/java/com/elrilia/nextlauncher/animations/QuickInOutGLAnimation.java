/*
 * Base for 250 ms show/hide animations on GL views. Each frame's scale is computed here, while the
 * alpha value is handed to the subclass's applyAlpha, which decides how the view fades. Fill-after
 * keeps the final state, and initialize has to run before frames so the pivot is at the view
 * centre.
 */
package com.elrilia.nextlauncher.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;

public abstract class QuickInOutGLAnimation extends Animation {

	private GLView view;
	private boolean show;

	private float pivotX;

	private float pivotY;

	public QuickInOutGLAnimation(GLView view, boolean show) {
		this.show = show;
		this.view = view;

		setDuration(250);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		super.applyTransformation(interpolatedTime, t);

		// Show grows from 0 to 1 and fades alpha in from 0 to 255. Hide shrinks only to 0.2 while
		// alpha goes from 255 to 0. At interpolatedTime 0.5, a hide gives scale 0.6 and alpha
		// 127.5.
		float startF = show ? 0 : 1;
		float endF = show ? 1 : 0.2f;
		float current = startF + (endF - startF) * interpolatedTime;

		float fromAlpha = show ? 0 : 255;
		float toAlpha = show ? 255 : 0;
		float alpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;

		t.setScale(current, current, pivotX, pivotY);
		applyAlpha(view, alpha);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is half the view's size, recomputed on every initialize.
		pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
	}

	protected abstract void applyAlpha(GLView view, float alpha);
}
