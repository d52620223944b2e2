/*
 * Scales a DeleteAnimView through ScaleAnimation and fades the same view out on every frame.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Transformation3D;

/**
 * Animation used for DeleteAnimView 
 *
 */
class FadeScaleAnimation extends ScaleAnimation {

	final DeleteZone zone;
	final DeleteAnimView view;
	FadeScaleAnimation(DeleteZone zone, float xScaleFrom, float xScaleTo, float yScaleFrom, float yScaleTo, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, DeleteAnimView view) {
		super(xScaleFrom, xScaleTo, yScaleFrom, yScaleTo, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.zone = zone;
		this.view = view;
	}
	
	@Override
	protected void applyTransformation(float factor3d, Transformation3D tf) {
		super.applyTransformation(factor3d, tf);
		// Alpha stays near opaque for most of the run and drops sharply at the end: factor 0.5
		// gives about 251, 0.9 gives 119 and 1.0 gives 0.
		double alpha = (1 - Math.pow(factor3d, 6)) * 255;
		view.setAlpha((int) alpha);
	}

}
