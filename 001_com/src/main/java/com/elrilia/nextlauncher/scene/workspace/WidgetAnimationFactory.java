/*
 * Builds a new AnimationSet on every call: a scale between 0.6 and full size about the view's
 * centre, plus a matching fade, both over 250 ms.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;

/**
 * Animations of widget views coming onto a page (in) or leaving it (out): a scale about the
 * centre with a fade, 250 ms.
 */
public final class WidgetAnimationFactory {
	private WidgetAnimationFactory() {
	}

	public static Animation createWidgetAnimation(boolean in) {
		float from = in ? 0.6f : 1f;
		float to = in ? 1f : 0.6f;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		set.setDuration(250);
		// Only the out animation keeps its last frame, so a leaving view stays at 0.6 scale and
		// fully transparent instead of snapping back to full size.
		set.setFillAfter(!in);
		return set;
	}
}
