/*
 * Flies a menu bubble from origin to anchor while it scales from 0 to 1, then settles it onto
 * target with a short bounce: past target, back short of it, then onto it. All four phases are cut
 * from a 467-unit timeline, whatever the actual duration. When reversed is false the time is
 * flipped, so the motion plays backwards over 312 ms.
 */
package com.elrilia.nextlauncher.popupmenu.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class ItemBubbleAnimation extends Animation
{
	private float[] origin = null;
	private float[] anchor = null;
	private float[] target = null;
	private float[] firstPoint = null;
	private float[] secondPoint = null;
	private boolean reversed = false;
	
	public ItemBubbleAnimation(float[] origin, float[] anchor, float[] target, final boolean reversed)
	{
		this.origin = origin;
		this.anchor = anchor;
		this.target = target;
		this.reversed = reversed;
		
		firstPoint = new float[2];
		// Going 4/3 of the way overshoots target by a third: anchor 0 and target 90 give 120.
		firstPoint[0] = this.anchor[0] + (this.target[0] - this.anchor[0]) * 4 / 3;
		firstPoint[1] = this.anchor[1] + (this.target[1] - this.anchor[1]) * 4 / 3;
		
		secondPoint = new float[2];
		// From 120 toward 90 by 4/3 lands at 80, short of target, so the last phase settles from
		// 80 to 90.
		secondPoint[0] = this.firstPoint[0] + (this.target[0] - this.firstPoint[0]) * 4 / 3;
		secondPoint[1] = this.firstPoint[1] + (this.target[1] - this.firstPoint[1]) * 4 / 3;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		
		if (reversed) {
			setDuration(467);
		} else {
			setDuration(312);
		}
		// Keeps the final frame's transform after the animation ends.
		setFillAfter(true);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		super.applyTransformation(interpolatedTime, t);
		
		float translateX = 0;
		float translateY = 0;
		
		if (!reversed) {
			interpolatedTime = 1 - interpolatedTime;
		}
		
		//start at time 0 and last to time 75%
		if (interpolatedTime <= 350f / 467f) {
			float percent = interpolatedTime * 467f / 350f;//time percent in [0,1] with standard speed
			translateX = origin[0] + (anchor[0] - origin[0]) * percent;
			translateY = origin[1] + (anchor[1] - origin[1]) * percent;
			t.setTranslate(translateX, translateY);
			// Only this phase sets scale; the later phases set translation alone.
			t.setScale(percent, percent);
		}
		//translate at time from 75% to 92%
		else if (interpolatedTime <= 431f / 467f) {
			// Example: time 0.8 is 373.6 units, so percent is (373.6 − 350) / 81 ≈ 0.29.
			float percent = (interpolatedTime * 467f - 350f) / 81f;
			translateX = anchor[0] + (firstPoint[0] - anchor[0]) * percent;
			translateY = anchor[1] + (firstPoint[1] - anchor[1]) * percent;
			t.setTranslate(translateX, translateY);
		}
		//translate at time from 92% to 98%
		else if (interpolatedTime <= 458f / 467f) {
			float percent = (interpolatedTime * 467f - 350f - 81f) / 27f;
			translateX = firstPoint[0] + (secondPoint[0] - firstPoint[0]) * percent;
			translateY = firstPoint[1] + (secondPoint[1] - firstPoint[1]) * percent;
			t.setTranslate(translateX, translateY);
		}
		//translate at time from 98% to the end
		else {
			float percent = (interpolatedTime * 467f - 350f - 81f - 27f) / 9f;
			translateX = secondPoint[0] + (target[0] - secondPoint[0]) * percent;
			translateY = secondPoint[1] + (target[1] - secondPoint[1]) * percent;
			t.setTranslate(translateX, translateY);
		}
	}
}
