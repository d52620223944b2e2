/*
 * Animates a rotation about an axis together with a translation along Y, and lets a running
 * animation be retargeted. update folds the progress reached so far into offsets and sets new end
 * values, so the next frames continue from where the motion stood.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class CylinderTranslateAnimation extends Animation {
	float startTranslate = 0;
	float	endTranslate = 0;
	
	float pivotX = 0;
	float pivotY = 0;
	float pivotZ = 0;
	
	private Transformation3D transform = new Transformation3D();
	

	float startAngle;
	float angleOffset;
	float	endAngle;
	float translateOffset;
	float progress; 
	long totalDuration;
	

	float axisX;
	float axisY;
	float axisZ;
	
	public CylinderTranslateAnimation(float startTranslate, float endTranslate,
			float startAngle, float endAngle,
			float pivotX, float pivotY, float pivotZ,
			float axisX, float axisY, float axisZ) {
		super();
		this.startTranslate = startTranslate;
		this.endTranslate = endTranslate;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;

		this.axisX = axisX;
		this.axisY = axisY;
		this.axisZ = axisZ;
	}
	
	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}
	
	void setEndValues(float angle, float translate) {
		this.endAngle = angle;
		this.endTranslate = translate;
	}
	
	/**
	 * Example: start angle 0, end 90, offset 0 and progress 0.5 give an offset of 45 and a
	 * duration of half of totalDuration; later frames then move from 45 toward the new end angle.
	 * At progress 1 the full totalDuration is kept.
	 */
	public void update(float angle, float translate) {
		float percent = progress >= 1 ? 1 : progress;
		long duration = progress >= 1 ? totalDuration : (long)(progress * totalDuration);
		angleOffset = angleOffset + (endAngle - (startAngle + angleOffset)) * percent;
		translateOffset = translateOffset + (endTranslate - (startTranslate + translateOffset)) * percent;
		setDuration(duration);
		setEndValues(angle, translate);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,Transformation3D transformation) {
		progress = interpolatedTime;
		float angle = endAngle - (startAngle + angleOffset);
		float translate = endTranslate - (startTranslate + translateOffset);
		// A remaining change within 1e-7 of zero skips interpolation, and that tiny remainder is
		// used as is.
		angle = Math.abs(angle) > 0.0000001 ? angle * interpolatedTime + angleOffset : angle;
		translate = Math.abs(translate) > 0.0000001 ? translate * interpolatedTime + translateOffset : translate;
		
		// All three pivot coordinates at zero select the rotation overload without a pivot.
		if(pivotX == 0 && pivotY == 0 && pivotZ == 0) {
			transformation.setRotateAxisAngle(angle, axisX, axisY, axisZ);
		}else {
			transformation.setRotateAxisAngle(angle, axisX, axisY, axisZ, pivotX, pivotY, pivotZ);
		}
		
		transform.clear().setTranslate(0, -translate, 0);
		transformation.compose(transform);
	}

}
