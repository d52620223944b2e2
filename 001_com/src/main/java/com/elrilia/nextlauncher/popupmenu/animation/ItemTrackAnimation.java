/*
 * Sends a menu item out from center along a spiral, then swings it around the circle to its end
 * angle. Over 450 ms, the first 300 ms grow the radius from 0 to full while sweeping half a turn
 * and scaling up. From 300 to 400 ms it turns to 15° past the end, from 400 to 435 ms it swings
 * back to 5° short of it, and the last 15 ms settle it on the end. The pair values choose the
 * direction, and reversed false plays the time backwards.
 */
package com.elrilia.nextlauncher.popupmenu.animation;

import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class ItemTrackAnimation extends Animation
{
	private int radius = 0;
	private float startAngle = 0;
	private float endAngle = 0;
	private float[] center;
	private int[] pair;
	private boolean clockwise = true;
	/** 为false时动画时间倒放 */
	private boolean reversed = true;
	
	public ItemTrackAnimation(final float[] center, int radius, final float startAngle, final float anchor, final int[] pair, final boolean reversed)
	{
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.pair = pair;
		
		//计算到终点的转动角度
		if (this.pair[0] != this.pair[1]) {
			clockwise = false;
			endAngle = this.startAngle + 3.1415925f + anchor;
		} else {
			endAngle = this.startAngle - 3.1415925f - anchor;
		}
		
		this.reversed = reversed;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		
		setDuration(450);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		super.applyTransformation(interpolatedTime, t);
		
		if (!reversed) {
			interpolatedTime = 1 - interpolatedTime;
		}
		
		float angle = 0;
		float startPosAngle = startAngle;
		float endPosAngle = endAngle; 
		float x = 0;
		float y = 0;
		float ratio = 0;
		
		if (interpolatedTime * 450 <= 300) {
			float percent = interpolatedTime * 450 / 300; //time percent in [0,1] with standard speed
			ratio = radius * percent;								//由半径决定伸展长度
			// The angle sweeps half a turn while the radius grows, ending at start ± π, where the
			// next phase begins.
			angle = startPosAngle + (clockwise ? -3.1415925f : 3.1415925f) * percent;
			x = center[0] + ratio * FloatMath.cos(angle);	
			// y subtracts the sine because screen y grows downward, so a rising angle turns
			// counterclockwise on screen.
			y = center[1] - ratio * FloatMath.sin(angle);
	
			t.setTranslate(x, y);
			t.setScale(percent, percent);							//set scale
		}
		
		//The process from 67% to the end relative to interpolatedTime
		else {
			float percent = 1;
			float startItemAngle = startPosAngle;
			float endItemAngle = startPosAngle;
			if (interpolatedTime * 450 <= 400) {
				// Example: time 0.8 is 360 ms, so percent is 0.6 of the swing from start ± π to
				// 15° (π/12) past the end.
				percent = (interpolatedTime * 450 - 300) / 100;
				startItemAngle = clockwise ? startPosAngle - 3.1415925f : 3.1415925f + startPosAngle;
				endItemAngle = clockwise ? endPosAngle - 0.26179937f : endPosAngle + 0.26179937f;
			} else if (interpolatedTime * 450 <= 435) {
				//at time: 89%-97% relative to interpolatedTime
				percent = (interpolatedTime * 450 - 300 - 100) / 35;
				startItemAngle = clockwise ? endPosAngle - 0.26179937f : endPosAngle + 0.26179937f;
				// π/36 is 5°: the item comes back to 5° short of the end before the last 15 ms
				// settle it.
				endItemAngle = clockwise ? endPosAngle + 0.08726646f : endPosAngle - 0.08726646f;
			} else {
				//at time: 97%-100% relative to interpolatedTime
				percent = (interpolatedTime * 450 - 300 - 100 - 35) / 15;
				startItemAngle = clockwise ? endPosAngle + 0.08726646f : endPosAngle - 0.08726646f;
				endItemAngle = endPosAngle;
			}
			
			float itemAngle = startItemAngle + (endItemAngle - startItemAngle) * percent;
			float itemPosNotScaledX = center[0] + radius * FloatMath.cos(itemAngle);
			float itemPosNotScaledY = center[1] - radius * FloatMath.sin(itemAngle);
			
			t.setTranslate(itemPosNotScaledX, itemPosNotScaledY);
		}
	}
}
