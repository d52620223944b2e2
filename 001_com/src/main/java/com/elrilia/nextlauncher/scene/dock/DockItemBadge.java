/*
 * 3D model that can fade with an alpha animation of its own. applyAnimation starts the animation
 * and asks the host to redraw. Each draw then samples the animation, draws the model at that alpha
 * and invalidates the host until the animation is over.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.view.animation.AnimationUtils;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.model.Ms3dModel;

/**
 * A dock icon model with the count of unread events shown on it, which can fade with an alpha
 * animation of its own.
 */
class DockItemBadge extends Ms3dModel {
	private int count;
	private Animation animation;
	private GLView host;
	private final Transformation3D transformation = new Transformation3D();

	DockItemBadge(GLView view, String assetPath, boolean recycle) {
		super(view, assetPath, recycle);
	}

	void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the badge count, which a new badge for the same item takes over.
	 */
	int updateFps() {
		return count;
	}

	/**
	 * Plays an alpha animation on the badge, redrawing host while it runs.
	 */
	void applyAnimation(Animation animation, GLView host) {
		this.animation = animation;
		this.host = host;
		animation.start();
		host.invalidate();
	}

	@Override
	public void draw(GLCanvas canvas) {
		if (animation == null) {
			super.draw(canvas);
			return;
		}
		// The transformation is reused across frames, so it is cleared before each sample.
		transformation.clear();
		boolean more = animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
		int alpha = canvas.getAlpha();
		// multiplyAlpha scales the current alpha; a sampled 0.5 gives 127 after the cast. The
		// saved alpha is restored afterwards, so later draws on the canvas are unaffected.
		canvas.multiplyAlpha((int) (transformation.getAlpha() * 255));
		super.draw(canvas);
		canvas.setAlpha(alpha);
		if (more) {
			host.invalidate();
		} else if (!animation.getFillAfter()) {
			animation = null;
		}
	}
}
