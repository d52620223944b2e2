/*
 * A GLFrameLayout that answers two questions from its own state: showing is plain visibility, and
 * animating asks the attached animation. isMenuShown and isInAnimation repeat those answers under
 * other names.
 */
package com.elrilia.nextlauncher.pref.glmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLFrameLayout;

/**
 * The layer (id 14) that holds the GL setting menu. It is showing while visible, and animating
 * while a started animation has not ended.
 */
public class MenuContainer extends GLFrameLayout {

	public MenuContainer(Context context) {
		super(context);
	}

	public MenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isShowing() {
		return isVisible();
	}

	public boolean isAnimating() {
		Animation animation = getAnimation();
		// A null, unstarted or finished animation all count as not animating.
		return animation != null && animation.hasStarted() && !animation.hasEnded();
	}

	public boolean isMenuShown() {
		return isShowing();
	}

	public boolean isInAnimation() {
		return isAnimating();
	}
}
