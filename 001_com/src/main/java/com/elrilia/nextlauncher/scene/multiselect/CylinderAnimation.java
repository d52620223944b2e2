/*
 * Animates a rotation about a given axis from one angle to another, then shifts by an offset along
 * Y that also moves between two values. Each frame sets the rotation on the supplied
 * transformation and composes a translation of -offset on Y into it.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class CylinderAnimation extends Animation {
	
	float fromOffset = 0, toOffset = 0;
	float fromAngle, toAngle, pivotX = 0, pivotY = 0, pivotZ = 0;
	float axisX, axisY, axisZ;
	/**
	 * Scratch transformation reused each frame for the offset translation, so applyTransformation
	 * allocates nothing.
	 */
	private Transformation3D transformation = new Transformation3D();
	
    public CylinderAnimation(float fromOffset, float toOffset, float fromAngle, float toAngle, float pivotX, float pivotY, float pivotZ, float axisX, float axisY, float axisZ) {
    	super();
    	this.fromOffset = fromOffset;
    	this.toOffset = toOffset;
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
    }
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        // Linear interpolation, e.g. fromAngle 0, toAngle 90 and interpolatedTime 0.5 give 45;
        // offset is found the same way.
        float angle = fromAngle + interpolatedTime * (toAngle - fromAngle);
        float offset = fromOffset + interpolatedTime * (toOffset - fromOffset);
        // An all-zero pivot selects rotation about the origin; any other pivot uses the overload
        // that rotates about that point.
        if(pivotX == 0 && pivotY == 0 && pivotZ == 0) {
        	t.setRotateAxisAngle(angle, axisX, axisY, axisZ);
        } else {
        	t.setRotateAxisAngle(angle, axisX, axisY, axisZ, pivotX, pivotY, pivotZ);
        }
        // rotate, then move along the cylinder's radius
        transformation.clear().setTranslate(0, -offset, 0);
        t.compose(transformation);
    }
}
