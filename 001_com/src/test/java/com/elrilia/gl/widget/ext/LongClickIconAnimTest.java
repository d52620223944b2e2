/*
 * Runs the long-click icon animation on a 100 by 100 view under Robolectric's main looper. It
 * checks that the end callback fires exactly once as looper time advances, and that the animation
 * keeps its enlarged pose afterwards.
 */
package com.elrilia.gl.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.os.SystemClock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.LongClickIconAnim;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LongClickIconAnimTest {
	@Test
	public void longClickAnimationEndsAndHoldsTheEnlargedIcon() {
		GLView icon = new GLView(RuntimeEnvironment.getApplication());
		icon.layout(0, 0, 100, 100);
		// A one-element array lets the anonymous listener count its calls, because a plain local
		// int cannot be changed from inside it.
		final int[] ends = new int[1];
		LongClickIconAnim anim = new LongClickIconAnim(false);
		anim.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				ends[0]++;
			}
		});
		icon.startAnimation(anim);
		// 150 ms of looper time is too short for the animation to end, so no callback has fired
		// yet; by 550 ms in total it has fired once.
		shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
		assertEquals(0, ends[0]);
		shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
		assertEquals(1, ends[0]);
		assertTrue(anim.hasEnded());
		// fill after: the icon stays 1.21 times as large, around its centre
		Transformation3D t = new Transformation3D();
		anim.getTransformation(SystemClock.uptimeMillis(), t);
		float[] corner = {100, 0, 0};
		// Maps the top-right corner (100, 0). Scaled by 1.21 about the centre x = 50, it lands at
		// 50 + 50 * 1.21 = 110.5.
		t.mapVector(corner, 0, corner, 0, 1);
		assertEquals(50 + 50 * 1.21f, corner[0], 0.5f);
		// Asking for a frame after the end must not fire the end callback a second time.
		assertEquals(1, ends[0]);
	}
}
