/*
 * Builds configured GL animations for icon views. One is a bouncing shrink from 1.21 times size
 * back to normal. The other is a slide-and-scale set that either brings a view home from an offset
 * or carries it away by that offset. Each call returns newly built objects, so callers never share
 * an animation between views.
 */
package com.elrilia.nextlauncher.animations;

import android.view.animation.BounceInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.interpolator.DampingInterpolator;

/**
 * <br>类描述: 指定的动画工厂，用于生产视图需要动作效果
 * <br>功能详细描述:
 */
public class AnimationFactory {

	/**
	 * 创建一个缩放效果的动画，缩放效果过程中会有弹动效果。
	 */
	public  Animation createScaleBounce() {
		Animation scale;
		// The view starts at 1.21 times its size and settles to its natural size, scaling about
		// its centre (0.5, 0.5 relative to itself).
		scale = new ScaleAnimation(1.21f, 1f, 1.21f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(550);
		scale.setInterpolator(new BounceInterpolator());
		return scale;
	}

	public static AnimationSet createSlideAnimation(float fromX, float fromY, int duration, boolean zoomIn) {

		
		
		Animation scaleAnim;
		Animation translateAnim;
		float scaleFrom;
		float scaleTo;
		float fromYDelta;
		float toYDelta;
		float fromXDelta;
		float toXDelta;
		// Zoom in travels from (fromX, fromY) to the view's place while scaling from 1.21 to 1.
		// Zoom out travels the opposite way and scales to 0.82644624, which is 1/1.21. For
		// example, fromX 40 gives a zoom-out translate from 0 to -40.
		if (zoomIn) {
			scaleFrom = 1.21f;
			scaleTo = 1f;
			fromYDelta = fromY;
			toYDelta = 0;
			fromXDelta = fromX;
			toXDelta = 0;
		} else {
			scaleFrom = 1f;
			scaleTo = 0.82644624f;
			fromYDelta = 0;
			toYDelta = -fromY;
			fromXDelta = 0;
			toXDelta = -fromX;
		}

		// Passing true makes the set share one interpolator, so the DampingInterpolator set at the
		// end drives both the translate and the scale.
		AnimationSet set = new AnimationSet(true);
		set.setFillBefore(true);

		scaleAnim = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setFillEnabled(true);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(duration);
		
		translateAnim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnim.setFillEnabled(true);
		translateAnim.setFillAfter(true);
		translateAnim.setDuration(duration);
		
		set.addAnimation(translateAnim);
		set.addAnimation(scaleAnim);
		

		set.setInterpolator(new DampingInterpolator(2, 0.3f));
		return set;
	}
}
