/*
 * Builds a fly-out AnimationSet: a quick wobble of four chained rotations, then a half-second
 * shrink to nothing while moving to a target offset. createAnimation stores the target in the
 * fields and rebuilds, so each call yields a new set. buildAnimations reads fromX, toX, fromY and
 * toY, which have to be filled before it runs.
 */
package com.elrilia.nextlauncher.animations;

import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;

public class FlyOutAnim {


	/**
	 * These are translation endpoints read by buildAnimations. createAnimation always sets both
	 * starts to 0.
	 */
	float fromX;
	float toX;
	float fromY;
	float toY;

	private AnimationSet animationSet;
	
	public AnimationSet createAnimation(float toX, float toY) {
		fromX = 0;
		this.toX = toX;
		fromY = 0;
		this.toY = toY;
		buildAnimations();
		return animationSet;
	}

	public  void buildAnimations() {
		// Passing false keeps each child's own interpolator, so settle bounces and translate stays
		// linear.
		animationSet = new AnimationSet(false);
		animationSet.setFillBefore(false);
		// Timeline by start offset: turnLeft runs 0–50 ms, turnRight 50–200, turnBack 200–250 and
		// settle 250–300. Scale and translate then run 300–800 ms. Changing a duration means
		// shifting every later start offset to keep the chain gapless.
		RotateAnimation turnLeft = new RotateAnimation(0f, -30f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		turnLeft.setFillEnabled(true);
		turnLeft.setFillAfter(true);
		turnLeft.setDuration(50);
		
		RotateAnimation turnRight = new RotateAnimation(0f, 55f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		turnRight.setFillAfter(true);
		turnRight.setDuration(150);
		turnRight.setStartOffset(50);

		RotateAnimation turnBack = new RotateAnimation(0f, -35f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		turnBack.setFillAfter(true);
		turnBack.setFillEnabled(true);
		turnBack.setDuration(50);
		turnBack.setStartOffset(200);
		
		RotateAnimation settle = new RotateAnimation(0f, 5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		settle.setFillAfter(true);
		settle.setDuration(50);
		settle.setStartOffset(250);
		settle.setInterpolator(new BounceInterpolator());

		Animation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		translate.setInterpolator(new LinearInterpolator());
		translate.setDuration(500);
		translate.setStartOffset(300);

		// The shrink to 0 about the centre runs alongside the translate, so the view vanishes as
		// it reaches (toX, toY).
		Animation scale = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		scale.setStartOffset(300);
		
		animationSet.addAnimation(turnLeft);
		animationSet.addAnimation(turnRight);
		animationSet.addAnimation(turnBack);
		animationSet.addAnimation(settle);
		animationSet.addAnimation(scale);
		animationSet.addAnimation(translate);
	}
}
