/*
 * Tab strip that paints a highlight drawable behind its children. It can slide and stretch that
 * highlight from one tab's bounds to another's over 500 ms, using two float animators polled on
 * every draw.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.FloatAnimator;

public class EffectTabLinearLayout extends LinearLayout {

	private Drawable background = null;

	FloatAnimator widthAnimator = new FloatAnimator(0.0f);
	FloatAnimator leftAnimator = new FloatAnimator(0.0f);

	public EffectTabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		background = context.getResources().getDrawable(R.drawable.effect_tab_bg);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Background first, so the highlight sits under the tab views.
		drawBackground(canvas);
		super.dispatchDraw(canvas);
	}

	protected void drawBackground(Canvas canvas) {
		int left = background.getBounds().left;
		int width = background.getBounds().width();

		// When an animator's update() returns true, its value replaces the stored left or width
		// and a redraw is queued, so the motion keeps advancing frame by frame.
		if (leftAnimator.update()) {
			left = (int) leftAnimator.getValue();
			invalidate();
		}

		if (widthAnimator.update()) {
			width = (int) widthAnimator.getValue();
			invalidate();
		}
		// Top and bottom always span the full view height, whatever the given rect held.
		background.setBounds(left, 0, left + width, getHeight());
		background.draw(canvas);
	}

	public void setTabBounds(Rect bounds) {
		background.setBounds(bounds);
		invalidate();
	}

	public void animateToBounds(Rect bounds) {
		// Start values come from the bounds last drawn, so an interrupted animation continues from
		// where the highlight is.
		leftAnimator.animateTo(background.getBounds().left, bounds.left, 500);
		widthAnimator.animateTo(background.getBounds().width(), bounds.width(), 500);
		invalidate();
	}

}
