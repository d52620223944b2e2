/*
 * Lays out a row of IconMaskItem objects with their centres one size plus spacing apart, and keeps
 * that row scrolled by mScroll pixels. Selecting or snapping sets mScroll to the offset that
 * centres the chosen item. This happens at once in setSelectedIndex, or through mAnimator, which
 * dispatchDraw advances on each frame. Touch drags change mScroll directly, clamped to the first
 * and last item, and on release animateToIndex snaps to the nearest item.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrilia.util.ScreenUtil;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling row of icon masks of the icon edit panel: the bases (mask type 0, icon_edit_baseN) or
 * the covers (mask type 1, icon_edit_coverN). Selection indices are the list index plus one. A drag
 * scrolls the row while editable; a release snaps to the item nearest the centre.
 */
public class IconMaskSelectView extends GLFrameLayout {
	/** Gap between two items of the row. */
	public static final int spacing = ScreenUtil.dpToPx(12);
	private final List<IconMaskItem> mItems = new ArrayList<IconMaskItem>();
	/**
	 * Starts at 1, meaning the first item.
	 */
	private int mSelectedIndex = 1;
	/** Pixels the row is scrolled from its first item. */
	private float mScroll = 0;
	private boolean mEditable = true;
	private int mOrientation = 0;
	private InterpolatorValueAnimation mAnimator = null;
	private float mLastPos;

	public IconMaskSelectView(Context context) {
		super(context);
	}

	public IconMaskSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaskType(int type) {
		for (IconMaskItem item : mItems) {
			// The old items' drawables are released before the list is rebuilt.
			item.cleanup();
		}
		mItems.clear();
		String prefix = type == 0 ? "icon_edit_base" : "icon_edit_cover";
		// Items are found by trying names in turn, starting at 0, until the first missing one.
		// With base0, base1 and base3 present, only two items load.
		for (int i = 0;; i++) {
			int id = getResources().getIdentifier(prefix + i, "drawable", getContext().getPackageName());
			if (id == 0) {
				break;
			}
			mItems.add(new IconMaskItem(this, id));
		}
		// Each new mask type starts at its first item.
		setSelectedIndex(1);
	}

	public List<IconMaskItem> getItems() {
		return mItems;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/** Scroll offset of the row as IconPreviewView lays it: minus the pixels scrolled. */
	public float getOffset() {
		return -mScroll;
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	/** 0 lays the row horizontally, 1 vertically. */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public boolean isHorizontal() {
		return mOrientation == 0;
	}

	private float scrollOf(int index) {
		float scroll = 0;
		// Adds size plus spacing for each item before the index. Index 1 gives 0. With 60 px items
		// and 12 px spacing, index 3 gives 144.
		for (int i = 0; i < index - 1 && i < mItems.size(); i++) {
			scroll += mItems.get(i).getSize() + spacing;
		}
		return scroll;
	}

	public void setSelectedIndex(int index) {
		// Any running animation is dropped so that dispatchDraw does not overwrite this jump.
		mAnimator = null;
		mSelectedIndex = index;
		mScroll = scrollOf(index);
		invalidate();
	}

	public void animateToIndex(int index) {
		mSelectedIndex = index;
		// The animation starts from the current scroll. It ends at the target offset after 400 ms,
		// and dispatchDraw then keeps the exact end value.
		mAnimator = new InterpolatorValueAnimation(mScroll);
		mAnimator.setInterpolation(InterpolatorFactory.getInterpolator(5));
		mAnimator.start(scrollOf(index), 400);
		invalidate();
	}

	/** The index whose item lies nearest the given scroll. */
	private int indexAt(float scroll) {
		float start = 0;
		for (int i = 0; i < mItems.size(); i++) {
			float step = mItems.get(i).getSize() + spacing;
			// Each item claims the scroll values up to half its step past its own offset. With a
			// 72 px step, scroll 30 gives 1 and scroll 40 gives 2.
			if (scroll < start + step / 2) {
				return i + 1;
			}
			start += step;
		}
		// Past the last item, the last index is returned.
		return mItems.size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When editing is off, or there are no items, the default touch handling applies.
		if (!mEditable || mItems.isEmpty()) {
			return super.onTouchEvent(event);
		}
		// Only the coordinate along the row's axis is used.
		float pos = isHorizontal() ? event.getX() : event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// Touching stops any snap animation, so the finger takes over the row.
				mAnimator = null;
				mLastPos = pos;
				return true;
			case MotionEvent.ACTION_MOVE :
				// Moving the finger toward larger coordinates lowers the scroll. The result stays
				// between 0 and the offset of the last item.
				mScroll = Math.max(0, Math.min(mScroll - (pos - mLastPos), scrollOf(mItems.size())));
				mLastPos = pos;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// Cancel snaps as well, so the row never rests between two items.
				animateToIndex(indexAt(mScroll));
				return true;
			default :
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mAnimator != null) {
			// While the animation runs, another frame is requested. When it is done, the exact
			// destination is kept.
			if (mAnimator.animate()) {
				mScroll = mAnimator.getValue();
				invalidate();
			} else {
				mScroll = mAnimator.getDstValue();
				mAnimator = null;
			}
		}
		final boolean horizontal = isHorizontal();
		// Item centres start at the middle of the view minus the scroll, so the item at offset
		// scrollOf(index) lands in the middle.
		float pos = (horizontal ? getWidth() : getHeight()) / 2f - mScroll;
		for (IconMaskItem item : mItems) {
			int saveCount = canvas.save();
			float half = item.getHalfSize();
			if (horizontal) {
				// Each item is centred across the row and placed so that its middle sits on pos.
				canvas.translate(pos - half, (getHeight() - item.getHeight()) / 2f);
			} else {
				canvas.translate((getWidth() - item.getWidth()) / 2f, pos - half);
			}
			item.draw(canvas);
			canvas.restoreToCount(saveCount);
			// The next centre is one item size plus spacing further, matching scrollOf.
			pos += item.getSize() + spacing;
		}
		// Child views are drawn over the items.
		super.dispatchDraw(canvas);
	}

	@Override
	public void cleanup() {
		// The items' drawables are released along with the view.
		for (IconMaskItem item : mItems) {
			item.cleanup();
		}
		mItems.clear();
		super.cleanup();
	}
}
