package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.interpolator.DampingInterpolator;

/**
 * When the first animation ends, calls setNormalMode on the scene for mode 0 or setEditMode
 * otherwise. It then scales the scene from 0 to 1 about the relative pivot (0.5, 0.5) over 400 ms
 * with a DampingInterpolator(2, 0.2f), holding the zero scale before the animation starts.
 */
class ScenePreviewAnimationListener extends AnimationListenerAdapter {
	
	final IconPreviewViewScene scene;
	final int mode;
	
	ScenePreviewAnimationListener(IconPreviewViewScene scene, int mode) {
		this.scene = scene;
		this.mode = mode;
	}

	public void onAnimationEnd(Animation animation) {
		if (mode == 0) {
			scene.setNormalMode();
		} else {
			scene.setEditMode();
		}
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
		sa.setDuration(400L);
		sa.setInterpolator(new DampingInterpolator(2, 0.2f));
		sa.setFillBefore(true);
		scene.startAnimation(sa);
	} 
	
}
