/*
 * Image view for the widget drawer that turns any plain drawable into a GLDrawable before showing
 * it. On cleanup it frees its background, main image, animation, tags, drawing cache and motion
 * filter.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.animator.motionfilter.MotionFilter;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLImageView;

public class Appdrawer3DwdgetsImageView extends GLImageView{

	public Appdrawer3DwdgetsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Appdrawer3DwdgetsImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Plain drawables are wrapped by GLDrawable.getDrawable before the base class stores them.
		if (!(drawable instanceof GLDrawable)) {
			drawable = GLDrawable.getDrawable(drawable);
		}
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void cleanup() {


		mCleanUped    = true;
		// First the callback is detached and scheduled frames are cancelled. A GL background is
		// then cleared, and any other background only has its reference released.
		if (mBGDrawable != null) {

			mBGDrawable.setCallback(null);

			unscheduleDrawable(mBGDrawable);

			if (mBGDrawable instanceof GLDrawable) {
				mBGDrawable.clear();
			} else {
				releaseDrawableReference(mBGDrawable);
			}

			mBGDrawable = null;
		}

		clearAnimation();

		setTag(null);

		clearTags();
		setTouchDelegate(null);
		destroyDrawingCache();

		// detach from graphics filters
		mGraphicsFilters = null;

		// A pending drawing cache destroy action is removed so that it does not run after cleanup.
		if (mDestroyDrawingCacheActionPosted) {
			removeCallbacks(mDestroyDrawingCacheAction);
		}

		MotionFilter spring = getMotionFilter();
		if (spring != null) {
			spring.cleanup();
		}

		// The main image is freed the same way as the background.
		Drawable d = getDrawable();
		if (d instanceof GLDrawable) {
			((GLDrawable) d).clear();
		} else {
			releaseDrawableReference(d);
		}
	
	}

}
