/*
 * Rotates the view about a fixed pivot by rotationAngle times the interpolated value minus 0.5.
 * The time is remapped over the first half of the range. Once that remapped value reaches 1, the
 * second half is remapped on its own instead.
 */
package com.elrilia.nextlauncher.popupmenu.animation;

import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;

public class PopupMenuColseAnimation extends Animation
{
	private float rotationAngle;
	private float pivotX;
	private float pivotY;
	

	Interpolator interpolator;
	
	public PopupMenuColseAnimation(float rotationAngle, float pivotX, float pivotY, Interpolator interpolator)
	{
		this.rotationAngle = rotationAngle;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.interpolator = interpolator;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float timeFirstHalf = InterpolatorFactory.remapTime(0, 0.5f, interpolatedTime);
		// Subtracting 0.5 centres the angle: an interpolation of 0.5 gives no rotation, and 1
		// gives +rotationAngle/2.
		float rotatePercent = interpolator.getInterpolation(timeFirstHalf) - 0.5f;

		if (timeFirstHalf == 1) {
			//后半段时间单独映射
			float timeSecondHalf = InterpolatorFactory.remapTime(0.5f, 1.0f, interpolatedTime);
			rotatePercent = interpolator.getInterpolation(timeSecondHalf) - 0.5f;
		}
		
		t.setRotate(rotatePercent * rotationAngle, pivotX, pivotY);
	}  
}
