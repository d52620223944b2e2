/*
 * Base of the drawer's transition styles, with shared static helpers: a scale-and-fade animation
 * for the workspace behind the drawer, and a way to post a transition step.
 */
package com.elrilia.nextlauncher.classic.appdrawer.style;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

/**
 * How the 2D drawer enters and leaves: list, grid or flat. The workspace behind it zooms out when
 * the drawer comes in and back when it goes.
 */
public abstract class DrawerStyle {

	private static final long DURATION = 300;

	/**
	 * The workspace's part of the drawer transition: in brings it back to full size and alpha.
	 */
	public static Animation getWorkspaceAnimation(boolean in, GLView workspace) {
		AnimationSet set = new AnimationSet(true);
		// Scale and alpha move together: out shrinks the workspace to 80% about its centre while
		// fading it to 0; in reverses both.
		float from = in ? 0.8f : 1.0f;
		float to = in ? 1.0f : 0.8f;
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(in ? 0 : 1, in ? 1 : 0));
		// One 300 ms duration is set on the set and covers both parts.
		set.setDuration(DURATION);
		return set;
	}

	/**
	 * Runs a step of the transition on the UI thread after the current frame.
	 */
	public static void runAnimation(Runnable step) {
		LauncherApplication.postTask(step);
	}
}
