/*
 * Keeps an icon size in pixels that can range from 0.5 to 1.5 times the default app icon size.
 * Dragging maps the touch x across the view's width onto that range. Drawing maps the size back to
 * x to place the knob, so the knob stays under the finger. restoreSize returns to the size saved
 * in the icon settings, either animated or at once. Nothing in this view writes the size back to
 * the settings.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Animation;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.ScreenUtil;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;

/**
 * Icon size slider of the icon edit page: a drag across the bar sets the icon size between half
 * and one and a half times the default size. A saved size of 0 means the default one.
 */
public class IconSizeEditView extends GLFrameLayout {
	/**
	 * With a default of 100 px, the range is 50 to 150 px.
	 */
	private static final float MIN_RATIO = 0.5f;
	private static final float MAX_RATIO = 1.5f;
	private final int mDefaultSize;
	private float mCurrentSize;
	private InterpolatorValueAnimation mAnimator = null;
	private GLDrawable mBackground;
	private GLDrawable mIcon;

	public IconSizeEditView(Context context) {
		super(context);
		// The default size is a dimension in pixels, and all ratios are taken against it.
		mDefaultSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		mBackground = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_rotate_bg);
		mIcon = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_size_default);
		// The slider starts at the saved size.
		mCurrentSize = getSavedSize();
	}

	private int getSavedSize() {
		int size = LauncherApplication.getSettingsManager().getIconSettings().iconSize;
		// A saved 0, or any negative value, means the default size.
		return size <= 0 ? mDefaultSize : size;
	}

	public float getCurrentSize() {
		return mCurrentSize;
	}

	public float getScaleRatio() {
		// A size of 150 with a default of 100 gives 1.5.
		return mCurrentSize / mDefaultSize;
	}

	public int getDefaultIconSize() {
		return mDefaultSize;
	}

	/** Size of the icon square's diagonal, in pixels. */
	public int getDiagonalSize() {
		// A 100 px icon gives 141.
		return (int) (mCurrentSize * Math.sqrt(2));
	}

	/** 0 while the default size is kept, 1 for a custom size. */
	public int getCurrentMode() {
		// The cast truncates, so 100.7 with a default of 100 still counts as the default (0).
		return (int) mCurrentSize == mDefaultSize ? 0 : 1;
	}

	public void restoreSize(boolean animated) {
		int target = getSavedSize();
		// When visible and animated, the size moves from its current value over 800 ms. Otherwise
		// it jumps to the saved size.
		if (isVisible() && animated) {
			mAnimator = new InterpolatorValueAnimation(mCurrentSize);
			mAnimator.setInterpolation(InterpolatorFactory.getInterpolator(5));
			mAnimator.start(target, 800);
		} else {
			mAnimator = null;
			mCurrentSize = target;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. The view always takes the background's intrinsic size.
		setMeasuredDimension(mBackground.getIntrinsicWidth(), mBackground.getIntrinsicHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				// A touch cancels any restore animation.
				mAnimator = null;
				// Taking the maximum with 1 avoids dividing by zero before layout, and progress is
				// clamped to 0 to 1. For example, with a width of 400, x of 100 gives 0.25.
				float progress = Math.max(0, Math.min(1, event.getX() / Math.max(1, getWidth())));
				// Continuing the example with a default of 100, 0.25 gives 100 × (0.5 + 0.25) =
				// 75.
				mCurrentSize = mDefaultSize * (MIN_RATIO + (MAX_RATIO - MIN_RATIO) * progress);
				invalidate();
				return true;
			default :
				// Lifting the finger leaves the size where the drag left it.
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mAnimator != null) {
			if (mAnimator.animate()) {
				mCurrentSize = mAnimator.getValue();
				invalidate();
			} else {
				mAnimator = null;
				// When the animation ends, the saved size is read again and used as the final
				// value.
				mCurrentSize = getSavedSize();
			}
		}
		// The background is stretched to the view's current size.
		mBackground.setBounds(0, 0, getWidth(), getHeight());
		mBackground.draw(canvas);
		// the knob sits on the bar where the current ratio lies
		float progress = (getScaleRatio() - MIN_RATIO) / (MAX_RATIO - MIN_RATIO);
		int half = mIcon.getIntrinsicWidth() / 2;
		int x = (int) (progress * getWidth());
		int y = getHeight() / 2;
		// The knob is centred on x and on the vertical middle of the view.
		mIcon.setBounds(x - half, y - mIcon.getIntrinsicHeight() / 2, x + half, y + mIcon.getIntrinsicHeight() / 2);
		mIcon.draw(canvas);
		super.dispatchDraw(canvas);
	}

	public void playShowAnimation() {
		// Grows from nothing to full size about the view's centre, taking 400 ms.
		ScaleAnimation anim = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new DampingInterpolator(1, 0.2f));
		anim.setDuration(400);
		startAnimation(anim);
	}

	public void playHideAnimation() {
		ScaleAnimation anim = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Shrinks to nothing about the centre over 400 ms.
		anim.setInterpolator(new AnticipateInterpolator());
		anim.setDuration(400);
		startAnimation(anim);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (mBackground != null) {
			// Both drawables are cleared and dropped after the frame layout's own cleanup.
			mBackground.clear();
			mBackground = null;
		}
		if (mIcon != null) {
			mIcon.clear();
			mIcon = null;
		}
	}
}
