/*
 * Moves a view along a circular arc, translating it each frame by the arc point at the
 * interpolated angle minus the anchor. initialize must run before the first frame, because it
 * fills offset with the start point's place relative to the anchor.
 */
package com.elrilia.nextlauncher.popupmenu.animation;

import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class CircleRotateAnimation extends Animation
{
	private float[] offset = new float[2];
	private int radius = 0;
	private float startAngle = 0;
	private float endAngle = 0;
	private float[] anchor;
	private float[] center;
	
	public CircleRotateAnimation(final float[] anchor, int radius, final float startAngle, final float endAngle, final float[] center)
	{
		this.anchor = anchor;
		this.radius = radius;
		// Both angles are turned back a quarter turn, and screen y points down, so a given angle
		// of 0 lands at (0, −radius), the top of the circle.
		this.startAngle = (float) (startAngle - Math.PI / 2);
		this.endAngle = (float) (endAngle - Math.PI / 2);
		this.center = center;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		//offset是圆上起点相对anchor的偏移
		offset[0] = radius * FloatMath.cos(startAngle) + center[0] - anchor[0];
		offset[1] = radius * FloatMath.sin(startAngle) + center[1] - anchor[1];
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		super.applyTransformation(interpolatedTime, t);
		
		float angle = startAngle + (endAngle - startAngle) * interpolatedTime;
		
		//从当前offset到公式计算出来的位置的轨迹y=r*sin(x).x为某个角度
		float x = radius * (FloatMath.cos(angle) - FloatMath.cos(startAngle)) + offset[0];
		float y = radius * (FloatMath.sin(angle) - FloatMath.sin(startAngle)) + offset[1];
		t.setTranslate(x, y);
	}		
}
