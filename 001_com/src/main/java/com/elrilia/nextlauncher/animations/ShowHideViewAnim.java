/*
 * Android view animation that shows or hides a view over 300 ms. It scales about the view's
 * centre, fades through the Transformation's alpha, and holds the end state through fill-after.
 */
package com.elrilia.nextlauncher.animations;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShowHideViewAnim extends Animation {

	public ShowHideViewAnim(View view, boolean show) {
		this.show = show;
		this.view = view;

		setDuration(300);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		float startF = show ? 0 : 1;
		float endF = show ? 1 : 0.2f;
		// Show goes from scale 0 to 1 and alpha 0 to 1. Hide goes from scale 1 down to 0.2 while
		// alpha falls to 0, so halfway through a hide the matrix scale is 0.6 and alpha 0.5.
		float current = startF + (endF - startF) * interpolatedTime;

		float fromAlpha = show ? 0 : 1;
		float toAlpha = show ? 1 : 0;
		float alpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;
		Matrix m = t.getMatrix();
		m.setScale(current, current, pivotX, pivotY);
		t.setAlpha(alpha);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the view's centre, resolved once the size is known; before initialize runs
		// it is 0, 0.
		pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
		pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
	}

	private View view;
	private boolean show;

	private float pivotX;

	private float pivotY;

}
