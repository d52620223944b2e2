/*
 * Scales the folder transition view while fading it, its background and a second view together.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;

final class ScaleAlphaAnimation extends ScaleAnimation {
	final boolean opening;
	final GLView transitionView;
	final GLView bgTmp;

	ScaleAlphaAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue, boolean opening, GLView transitionView, GLView bgTmp) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.opening = opening;
		this.transitionView = transitionView;
		this.bgTmp = bgTmp;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		// Opening inverts progress, so alpha falls from 255 to 0, while closing raises it from 0
		// to 255; for example, opening at time 0.25 gives 0.75 times 255, truncated to 191.
		if (opening) {
			interpolatedTime = 1.0f - interpolatedTime;
		}

		int alpha = (int) (interpolatedTime * 255.0f);
		transitionView.setAlpha(alpha);
		// The transition view must have a background here, since its alpha is set without a null
		// check.
		transitionView.getBackground().setAlpha(alpha);

		// 需要把第一层的透明度也设进去
		bgTmp.setAlpha(alpha);
	}
}
