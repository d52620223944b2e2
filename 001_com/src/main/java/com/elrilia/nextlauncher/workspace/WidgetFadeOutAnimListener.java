/*
 * When the fade ends, clears the holder's animation at once and posts its removal to the view
 * group, so the group is not changed from inside the animation callback.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * End of a widget's fade-out: the holder leaves the page.
 */
class WidgetFadeOutAnimListener implements Animation.AnimationListener {
	private final GLViewGroup viewGroup;
	private final GLView holder;

	WidgetFadeOutAnimListener(GLViewGroup viewGroup, GLView holder) {
		this.viewGroup = viewGroup;
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		holder.clearAnimation();
		// Without a view group, the animation is still cleared but the holder stays attached.
		if (viewGroup != null) {
			viewGroup.post(new Runnable() {
				@Override
				public void run() {
					viewGroup.removeView(holder);
				}
			});
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
