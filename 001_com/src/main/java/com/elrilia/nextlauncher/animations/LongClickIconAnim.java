/*
 * Long-click feedback for icons. The set grows the icon to 1.21 times its size in 288 ms and holds
 * it there through fill-after. createBounce returns a separate scale that springs from 0.82644624
 * (1/1.21) back to 1 under a damping curve.
 */
package com.elrilia.nextlauncher.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.interpolator.DampingInterpolator;

public class LongClickIconAnim extends AnimationSet {

	public LongClickIconAnim(boolean shareInterpolator) {
		super(shareInterpolator);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.21f, 1f, 1.21f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setFillEnabled(true);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(288);
		
		// This is a set-level interpolator; whether it also drives the child scale depends on the
		// shareInterpolator flag passed in.
		setInterpolator(InterpolatorFactory.getInterpolator(
				6,
				2));
		setFillBefore(false);
		addAnimation(scaleAnim);
	}

	public static final Animation createBounce() {
		ScaleAnimation scale = new ScaleAnimation(0.82644624f, 1f,
				0.82644624f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		scale.setInterpolator(new DampingInterpolator(2, 0.5f));
		scale.setFillEnabled(true);
		// Fill-before holds the starting scale of 0.82644624 before the bounce begins.
		scale.setFillBefore(true);
		return scale;			
	}
}
