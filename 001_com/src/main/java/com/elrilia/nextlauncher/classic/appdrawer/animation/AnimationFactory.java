/*
 * Makes a new rotation animation for each shaking icon of the arrange mode, plus a variant that
 * starts at a random point of the swing so neighbouring children move out of step.
 */
package com.elrilia.nextlauncher.classic.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.RotateAnimation;

/**
 * Builds the shaking animation that drawer items play while they are being arranged. Each call
 * returns a new animation, so items never share one.
 */
public class AnimationFactory {

	/**
	 * Half the swing in degrees, so the full arc spans 5 degrees.
	 */
	private static final float SHAKE_DEGREE = 2.5f;
	/**
	 * Milliseconds for one sweep; in reverse mode a full back-and-forth takes 240 ms.
	 */
	private static final long SHAKE_DURATION = 120;

	/**
	 * Rotates around the item centre between -2.5 and 2.5 degrees and repeats until cancelled.
	 */
	public Animation createAnimation() {
		RotateAnimation a = new RotateAnimation(-SHAKE_DEGREE, SHAKE_DEGREE, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(SHAKE_DURATION);
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.REVERSE);
		return a;
	}

	/**
	 * Children of a cylinder grid shake the same way, starting at a random point of the swing so
	 * neighbours do not move in step.
	 */
	public Animation createChildAnimation() {
		Animation a = createAnimation();
		// The offset falls in [0, 120) ms, so the delay before shaking is always shorter than one
		// sweep.
		a.setStartOffset((long) (Math.random() * SHAKE_DURATION));
		return a;
	}
}
