// Stand-in for the com.go.gl engine: the base of GL lists and grids; makes a child for each item of its adapter, scrolls, and turns taps into item clicks.
package com.go.gl.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.view.GLView;

public abstract class GLAbsListView extends GLAdapterView<GLListAdapter> {
	protected GLListAdapter mAdapter;
	protected AdapterDataSetObserver mDataSetObserver;
	protected Drawable mSelector;
	protected boolean mFastScrollEnabled;
	protected int mCacheColorHint;
	private int mMotionPosition = INVALID_POSITION;
	private int mMotionX;
	private int mMotionY;
	private int mMotionScrollY;
	private boolean mMoved;
	private boolean mLongPressed;
	private final Runnable mCheckLongPress = new Runnable() {
		public void run() {
			final int position = mMotionPosition;
			if (!mMoved && position != INVALID_POSITION) {
				final GLView child = getChildAt(position - mFirstPosition);
				if (child != null && mAdapter != null) {
					mLongPressed = performItemLongClick(child, position, mAdapter.getItemId(position));
				}
			}
		}
	};

	public GLAbsListView(Context context) {
		super(context);
	}

	public GLAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Layout params of list items: the view type of the item. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int viewType;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(int w, int h, int viewType) {
			super(w, h);
			this.viewType = viewType;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public GLListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(GLListAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mItemCount = adapter != null ? adapter.getCount() : 0;
		if (adapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public GLView getSelectedView() {
		return mSelectedPosition >= 0 ? getChildAt(mSelectedPosition - mFirstPosition) : null;
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		GLView child = getChildAt(position - mFirstPosition);
		if (child != null) {
			int top = child.getTop() - mPaddingTop;
			scrollTo(mScrollX, Math.max(0, Math.min(top, maxScrollY())));
		}
		requestLayout();
	}

	/**
	 * This stub only keeps the selector, the fast-scroll flag and the cache color hint; nothing
	 * here draws or uses them, unlike Android's AbsListView.
	 */
	public void setSelector(Drawable sel) {
		mSelector = sel;
	}

	public void setSelector(int resID) {
		setSelector(getResources().getDrawable(resID));
	}

	public void setFastScrollEnabled(boolean enabled) {
		mFastScrollEnabled = enabled;
	}

	public void setCacheColorHint(int color) {
		mCacheColorHint = color;
	}

	/** Makes the child views of all items anew from the adapter. */
	protected void fillChildren() {
		final GLListAdapter adapter = mAdapter;
		final int count = adapter != null ? adapter.getCount() : 0;
		mItemCount = count;
		if (!mDataChanged && getChildCount() == count) {
			return;
		}
		// In this stub every adapter item gets a child, and only the old child at the same index
		// is passed back as convertView; Android's AbsListView makes children only for the rows on
		// screen and recycles them by view type.
		GLView[] old = new GLView[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		mFirstPosition = 0;
		for (int i = 0; i < count; i++) {
			GLView convert = i < old.length && adapter.getItemViewType(i) != ITEM_VIEW_TYPE_IGNORE ? old[i] : null;
			GLView child = adapter.getView(i, convert, this);
			if (child.getGLParent() != null) {
				((com.go.gl.view.GLViewGroup) child.getGLParent()).removeViewInLayout(child);
			}
			ViewGroup.LayoutParams p = child.getLayoutParams();
			addViewInLayout(child, -1, p != null ? p : generateDefaultLayoutParams(), true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected int maxScrollY() {
		int bottom = 0;
		for (int i = 0; i < getChildCount(); i++) {
			bottom = Math.max(bottom, getChildAt(i).getBottom());
		}
		return Math.max(0, bottom + mPaddingBottom - getHeight());
	}

	/** The adapter position of the item under (x, y) in this view's coordinates, or INVALID_POSITION. */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x + mScrollX, y + mScrollY)) {
					return mFirstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Scrolling here only follows the finger, with no fling after ACTION_UP, unlike Android's
	 * AbsListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return isClickable() || isLongClickable();
		}
		final int x = (int) ev.getX() - mScrollX;
		final int y = (int) ev.getY() - mScrollY;
		final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				mMotionX = x;
				mMotionY = y;
				mMotionScrollY = mScrollY;
				mMoved = false;
				mLongPressed = false;
				mMotionPosition = pointToPosition(x, y);
				if (mMotionPosition != INVALID_POSITION) {
					GLView child = getChildAt(mMotionPosition - mFirstPosition);
					if (child != null) {
						child.setPressed(true);
					}
					postDelayed(mCheckLongPress, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			case MotionEvent.ACTION_MOVE :
				if (!mMoved && (Math.abs(x - mMotionX) > slop || Math.abs(y - mMotionY) > slop)) {
					mMoved = true;
					removeCallbacks(mCheckLongPress);
					clearPressed();
				}
				if (mMoved) {
					scrollTo(mScrollX, Math.max(0, Math.min(mMotionScrollY - (y - mMotionY), maxScrollY())));
				}
				return true;
			case MotionEvent.ACTION_UP :
				removeCallbacks(mCheckLongPress);
				clearPressed();
				if (!mMoved && !mLongPressed && mMotionPosition != INVALID_POSITION && mAdapter != null) {
					final GLView child = getChildAt(mMotionPosition - mFirstPosition);
					if (child != null && mAdapter.isEnabled(mMotionPosition)) {
						performItemClick(child, mMotionPosition, mAdapter.getItemId(mMotionPosition));
					}
				}
				mMotionPosition = INVALID_POSITION;
				return true;
			case MotionEvent.ACTION_CANCEL :
				removeCallbacks(mCheckLongPress);
				clearPressed();
				mMotionPosition = INVALID_POSITION;
				return true;
		}
		return true;
	}

	private void clearPressed() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(false);
		}
	}
}
