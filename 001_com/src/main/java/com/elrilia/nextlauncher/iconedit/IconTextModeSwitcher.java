/*
 * Draws two tabs side by side, each centred in its half of the view, with a mark under the tab of
 * the current mode. Lifting a finger over the other half changes the mode. onTouchEvent sets
 * mMode, redraws and calls the listener, and dispatchDraw reads mMode on the next frame.
 * setSwitchEnabled gates the taps, and the show and hide animations fade the whole control.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.elrilia.nextlauncher.R;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;

/**
 * Two tabs over the icon edit page: the icon editors (mode 0) and the title editors (mode 1).
 * A tap on the other tab switches the mode and tells the SelectionListener.
 */
public class IconTextModeSwitcher extends GLFrameLayout {
	private final SelectionListener mListener;
	private int mMode = 0;
	private boolean mClickEnabled = true;
	private GLDrawable mIconTab;
	private GLDrawable mTextTab;
	private GLDrawable mMark;

	public IconTextModeSwitcher(Context context, SelectionListener listener) {
		super(context);
		mListener = listener;
		mIconTab = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_size_default);
		mTextTab = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_textsize_icon);
		mMark = GLDrawable.getDrawable(getResources(), R.drawable.icon_edit_text_selected_mark);
	}

	public int getMode() {
		return mMode;
	}

	/** Taps are taken again once the mode change animation ends. */
	public void setSwitchEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is twice as wide as both tab images together, and as tall as the higher tab
		// plus the mark drawn under it.
		int w = (mIconTab.getIntrinsicWidth() + mTextTab.getIntrinsicWidth()) * 2;
		int h = Math.max(mIconTab.getIntrinsicHeight(), mTextTab.getIntrinsicHeight()) + mMark.getIntrinsicHeight();
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of the finger switches, and only while taps are enabled; with a width of
		// 400, a lift at x 250 gives mode 1.
		if (event.getAction() == MotionEvent.ACTION_UP && mClickEnabled) {
			int mode = event.getX() < getWidth() / 2 ? 0 : 1;
			// A tap on the tab already chosen neither redraws nor calls the listener.
			if (mode != mMode) {
				mMode = mode;
				invalidate();
				if (mListener != null) {
					mListener.onSelected(mode);
				}
			}
			return true;
		}
		// While taps are enabled every event is consumed, so the lift reaches this view; while
		// disabled, the default handling decides.
		return mClickEnabled || super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int half = getWidth() / 2;
		drawTab(canvas, mIconTab, 0, half, mMode == 0);
		drawTab(canvas, mTextTab, half, half, mMode == 1);
		super.dispatchDraw(canvas);
	}

	private void drawTab(GLCanvas canvas, GLDrawable tab, int left, int width, boolean selected) {
		// Centres the image in its half; the mark goes right under the tab image, centred the same
		// way.
		int x = left + (width - tab.getIntrinsicWidth()) / 2;
		tab.setBounds(x, 0, x + tab.getIntrinsicWidth(), tab.getIntrinsicHeight());
		tab.draw(canvas);
		if (selected) {
			int mx = left + (width - mMark.getIntrinsicWidth()) / 2;
			int top = tab.getIntrinsicHeight();
			mMark.setBounds(mx, top, mx + mMark.getIntrinsicWidth(), top + mMark.getIntrinsicHeight());
			mMark.draw(canvas);
		}
	}

	public void playShowAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0, 1.0f);
		anim.setDuration(400);
		startAnimation(anim);
	}

	public void playHideAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
		anim.setDuration(400);
		// Keeps the switcher transparent after the fade instead of letting it return to full
		// opacity.
		anim.setFillAfter(true);
		startAnimation(anim);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Each drawable is released and nulled, so a second cleanup does nothing to it.
		if (mIconTab != null) {
			mIconTab.clear();
			mIconTab = null;
		}
		if (mTextTab != null) {
			mTextTab.clear();
			mTextTab = null;
		}
		if (mMark != null) {
			mMark.clear();
			mMark = null;
		}
	}
}
