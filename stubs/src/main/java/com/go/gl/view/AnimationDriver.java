// Stand-in for the com.go.gl engine: advances the animations of views on the main looper, one step a frame, so that their callbacks fire even when no frame is drawn.
package com.go.gl.view;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class AnimationDriver {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final ArrayList<GLView> sViews = new ArrayList<GLView>();
	private static boolean sPending;

	private static final Runnable sStep = new Runnable() {
		public void run() {
			sPending = false;
			final long now = SystemClock.uptimeMillis();
			ArrayList<GLView> views = new ArrayList<GLView>(sViews);
			sViews.clear();
			for (GLView view : views) {
				if (view.stepAnimation(now)) {
					if (!sViews.contains(view)) {
						sViews.add(view);
					}
				}
			}
			if (!sViews.isEmpty()) {
				post();
			}
		}
	};

	private AnimationDriver() {
	}

	static void schedule(GLView view) {
		if (!sViews.contains(view)) {
			sViews.add(view);
		}
		post();
	}

	private static void post() {
		if (!sPending) {
			sPending = true;
			sHandler.postDelayed(sStep, GLContentView.FRAME_DELAY);
		}
	}
}
