/*
 * Keeps mAngle, the arc's rotation, in step with mSelectedIndex. Touch moves mAngle freely, the
 * lift rounds it to an index, and selectItem animates there and tells the listener, while
 * scrollByItems jumps without animation or notice. The animation is stepped from dispatchDraw,
 * which reads the animator each frame and redraws until it ends, so it only advances while the
 * view is drawn. Items must be ItemDrawable instances, because drawing casts them.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.go.gl.ICleanup;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of ItemDrawable items laid on an arc of the given radius, itemAngle degrees apart. The item
 * turned to the top of the arc is the selected one; a drag turns the arc and a release snaps to
 * the nearest item, telling the TabChangeListener of the new index.
 */
public class RotateScrollView extends GLFrameLayout {
	private final List mItems = new ArrayList();
	private final float mRadius;
	private final float mItemAngle;
	private final int mItemHeight;
	/** Rotation of the arc in degrees; item i is at the top when it is i * itemAngle. */
	private float mAngle = 0;
	private int mSelectedIndex = 0;
	private InterpolatorValueAnimation mAnimator = null;
	private TabChangeListener mListener = null;
	private float mLastX;

	public RotateScrollView(Context context, float radius, float itemAngle, int itemHeight) {
		super(context);
		mRadius = radius;
		mItemAngle = itemAngle;
		mItemHeight = itemHeight;
	}

	public void addItems(List items) {
		mItems.addAll(items);
		invalidate();
	}

	/** Drops the item; a selection past the new end moves to the last item. */
	public void removeItem(int index) {
		if (index >= 0 && index < mItems.size()) {
			Object item = mItems.remove(index);
			if (item instanceof ICleanup) {
				((ICleanup) item).cleanup();
			}
			// If the removal left the selection past the end, it jumps to the new last item
			// without telling the listener; an emptied list ends with index 0 and angle 0.
			if (mSelectedIndex >= mItems.size()) {
				scrollByItems(mItems.size() - 1);
			}
			invalidate();
		}
	}

	public List getItems() {
		return mItems;
	}

	public Object getSelectedItem() {
		return mSelectedIndex >= 0 && mSelectedIndex < mItems.size() ? mItems.get(mSelectedIndex) : null;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public int getItemHeight() {
		return mItemHeight;
	}

	public void setTabChangeListener(TabChangeListener listener) {
		mListener = listener;
	}

	/** Jumps to the item without animation. */
	public void scrollByItems(int index) {
		// Dropping the animator stops a running turn from overriding the new angle on the next
		// frame.
		mAnimator = null;
		mSelectedIndex = clampIndex(index);
		mAngle = mSelectedIndex * mItemAngle;
		invalidate();
	}

	/** Turns to the item with an animation. */
	public void scrollToIndex(int index) {
		mSelectedIndex = clampIndex(index);
		// Starts from the angle shown now, so an interrupted turn carries on smoothly from there
		// over 400 ms.
		mAnimator = new InterpolatorValueAnimation(mAngle);
		mAnimator.setInterpolation(InterpolatorFactory.getInterpolator(5));
		mAnimator.start(mSelectedIndex * mItemAngle, 400);
		invalidate();
	}

	/** Selects the item as a user pick does, telling the listener. */
	public void selectItem(int index) {
		// The listener is told even when the index is unchanged, as when a release snaps back to
		// the same item.
		scrollToIndex(index);
		if (mListener != null) {
			mListener.onTabChanged(mSelectedIndex);
		}
	}

	private int clampIndex(int index) {
		// An empty list gives 0, not -1.
		return Math.max(0, Math.min(index, mItems.size() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// Touching stops a running turn where it is, so the drag continues from the angle
				// on screen.
				mAnimator = null;
				mLastX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE :
				// a drag along the arc turns it by the angle the finger covers on the radius
				mAngle -= (float) Math.toDegrees((event.getX() - mLastX) / mRadius);
				// With a radius of 300, a move of 30 px to the left is 0.1 rad, about 5.7 degrees
				// added, turning toward later items. The result is then clamped to the first and
				// last item; with no items the upper bound is negative and the angle stays 0.
				mAngle = Math.max(0, Math.min(mAngle, (mItems.size() - 1) * mItemAngle));
				mLastX = event.getX();
				invalidate();
				return true;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// Snaps to the nearest item: itemAngle 20 and angle 47 round to item 2.
				selectItem(Math.round(mAngle / mItemAngle));
				return true;
			default :
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Steps the animation once per frame; when it ends, the angle is set exactly to the
		// target.
		if (mAnimator != null) {
			if (mAnimator.animate()) {
				mAngle = mAnimator.getValue();
				invalidate();
			} else {
				mAngle = mAnimator.getDstValue();
				mAnimator = null;
			}
		}
		final float centerX = getWidth() / 2f;
		// The pivot lies radius below the middle of the row, so rotating an item moves it along an
		// arc whose top is the row.
		final float centerY = mItemHeight / 2f + mRadius;
		for (int i = 0; i < mItems.size(); i++) {
			ItemDrawable item = (ItemDrawable) mItems.get(i);
			// This is the angle of item i from the top; items more than 90 degrees away are
			// skipped.
			float degrees = i * mItemAngle - mAngle;
			if (Math.abs(degrees) > 90) {
				continue;
			}
			// items fade out towards the ends of the arc
			int alpha = (int) (255 * Math.max(0, 1 - Math.abs(degrees) / (mItemAngle * 4)));
			// With itemAngle 20, an item 40 degrees off gets alpha 127, and one 80 degrees or more
			// off is fully faded and skipped.
			if (alpha <= 0) {
				continue;
			}
			// Save and restoreToCount keep each item's rotation and translation from carrying over
			// to the next item.
			int saveCount = canvas.save();
			canvas.rotate(degrees, centerX, centerY);
			canvas.translate(centerX - item.getWidth() / 2f, (mItemHeight - item.getHeight()) / 2f);
			item.draw(canvas, alpha);
			canvas.restoreToCount(saveCount);
		}
		super.dispatchDraw(canvas);
	}

	public void animateHide() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(300);
		startAnimation(anim);
	}

	@Override
	public void cleanup() {
		for (Object item : mItems) {
			if (item instanceof ICleanup) {
				((ICleanup) item).cleanup();
			}
		}
		mItems.clear();
		// The listener is dropped so nothing is notified after cleanup.
		mListener = null;
		super.cleanup();
	}
}
