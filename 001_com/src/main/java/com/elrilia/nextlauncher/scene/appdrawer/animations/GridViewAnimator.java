/*
 * Drives the grid's enter and exit effect: each view gets a fade plus a 3D translation between its
 * rest position and an offset that is radius units deep along Z and vertically shifted by the
 * distance of the view's center from the grid's middle. Each translation gets its own
 * GridAnimationListener, and the shared completedCount is advanced as they end so only the last
 * one triggers follow-up. A hide pass is followed by a show pass through GridRestoreListener.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import android.view.animation.Interpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;

import java.util.ArrayList;
import java.util.Iterator;

public class GridViewAnimator {

	Appdrawer3DGridView gridView;
	private int mode;
	/**
	 * Ended view animations in the current batch; GridAnimationEndTask increments it and resets it
	 * to 0 once it equals the batch size.
	 */
	int completedCount;

	public GridViewAnimator(Appdrawer3DGridView gridView, int mode) {
		this.gridView = gridView;
		this.mode = mode;
	}

	/**
	 * Only mode 0 has behavior; any other mode makes this call do nothing.
	 */
	public void animate(ArrayList views, boolean hide, int position) {
		switch (this.mode) {
		case 0:
			animateViews(views, hide, position);
			break;
		}
	}

	final void animateViews(ArrayList visibleViews, boolean hideFirst,
			int position) {
		// 偏移量在循环之间保留
		float fromYDelta = 0.0f;
		float toYDelta = 0.0f;
		float fromZDelta = 0.0f;
		float toZDelta = 0.0f;

		ArrayList views = visibleViews;
		int viewCount = views.size();
		Interpolator interpolator = InterpolatorFactory.getInterpolator(7, 2);
		int height = this.gridView.getHeight();
		float radius = this.gridView.getRadius();
		Iterator iterator = views.iterator();
		while (iterator.hasNext()) {
			GLView view = (GLView) iterator.next();

			Translate3DAnimation anim = null;
			AlphaAnimation alphaAnim = null;

			if (hideFirst) {
				// Example: grid height 1000, view top 800 and height 200 give center 900 and delta
				// -(500 - 900) = 400. Within one call hideFirst is fixed, so the unused pair stays
				// 0: a hide pass goes from rest to the offset, a show pass from the offset back to
				// rest.
				toYDelta = -(height / 2 - (view.getTop() + view.getHeight() / 2));
				toZDelta = -radius;

				anim = new Translate3DAnimation(0.0f, 0.0f,
						fromYDelta, toYDelta, fromZDelta, toZDelta);

				alphaAnim = new AlphaAnimation(1.0f, 0.0f);

			} else {
				fromYDelta = -(height / 2 - (view.getTop() + view.getHeight() / 2));
				fromZDelta = -radius;

				anim = new Translate3DAnimation(0.0f, 0.0f,
						fromYDelta, toYDelta, fromZDelta, toZDelta);

				alphaAnim = new AlphaAnimation(0, 1.0f);

			}

			AnimationSet set = new AnimationSet(false);
			// The fade takes 400 ms and the translation 500 ms; the listener sits on the
			// translation, so its end comes after the fade.
			alphaAnim.setDuration(400);
			anim.setDuration(500);
			anim.setInterpolator(interpolator);

			set.addAnimation(alphaAnim);
			set.addAnimation(anim);

			set.setFillAfter(true);

			view.setHasPixelOverlayed(false);
			view.startAnimation(set);
			// Every view gets a listener holding the full batch size, which is what lets the end
			// task recognise the last one.
			anim.setAnimationListener(new GridAnimationListener(this, viewCount,
					hideFirst, position));
		}

		// With no views no listener ever fires, so the completion message is sent here directly.
		if (views.size() == 0) {
			LauncherApplication.sendMessage(306, this, 3043, 0, null);
		}
	}

	final void setViewsVisibility(boolean visible, ArrayList visibleViews) {
		Iterator iterator = visibleViews.iterator();
		while (iterator.hasNext()) {
			GLView view = (GLView) iterator.next();
			// INVISIBLE rather than GONE, so hidden views keep their place in the layout.
			view.setVisibility(visible ? GLView.VISIBLE : GLView.INVISIBLE);
		}
	}
}
