// Stand-in for the com.go.gl engine: a GLView holding children, behaving as Android's ViewGroup (no rendering).
package com.go.gl.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import com.go.gl.graphics.GLCanvas;

public class GLViewGroup extends GLView implements GLViewParent {
	public static final int FOCUS_BEFORE_DESCENDANTS = 0x20000;
	public static final int FOCUS_AFTER_DESCENDANTS = 0x40000;
	public static final int FOCUS_BLOCK_DESCENDANTS = 0x60000;

	private final ArrayList<GLView> mChildren = new ArrayList<GLView>();
	private GLView mMotionTarget;
	private GLView mFocused;
	private boolean mDisallowIntercept;
	/** Flags of the group; bit 1: clip children. */
	protected int mGroupFlags = FLAG_CLIP_CHILDREN;
	protected static final int FLAG_CLIP_CHILDREN = 0x1;
	private boolean mClipChildren = true;
	private boolean mClipToPadding = true;
	private boolean mAlwaysDrawnWithCache;
	private boolean mChildrenDrawingCacheEnabled;
	private int mDescendantFocusability = FOCUS_BEFORE_DESCENDANTS;
	protected OnHierarchyChangeListener mOnHierarchyChangeListener;

	public GLViewGroup(Context context) {
		super(context);
	}

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The body is empty here, so children keep whatever bounds they already have; Android's
	 * ViewGroup instead declares onLayout abstract, so every subclass must lay out its own
	 * children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	// ---- children ----

	public int getChildCount() {
		return mChildren.size();
	}

	public GLView getChildAt(int index) {
		if (index < 0 || index >= mChildren.size()) {
			return null;
		}
		return mChildren.get(index);
	}

	public int indexOfChild(GLView child) {
		return mChildren.indexOf(child);
	}

	public void addView(GLView child) {
		addView(child, -1);
	}

	public void addView(GLView child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		addView(child, index, params);
	}

	public void addView(GLView child, int width, int height) {
		final LayoutParams params = generateDefaultLayoutParams();
		params.width = width;
		params.height = height;
		addView(child, -1, params);
	}

	public void addView(GLView child, LayoutParams params) {
		addView(child, -1, params);
	}

	public void addView(GLView child, int index, LayoutParams params) {
		requestLayout();
		invalidate();
		addViewInner(child, index, params, false);
	}

	public boolean addViewInLayout(GLView child, int index, LayoutParams params) {
		return addViewInLayout(child, index, params, false);
	}

	/**
	 * This stub moves a child that already has a parent by detaching it from its old GLViewGroup
	 * first. Android's ViewGroup.addViewInLayout instead throws IllegalStateException when the
	 * child already has a parent.
	 */
	public boolean addViewInLayout(GLView child, int index, LayoutParams params, boolean preventRequestLayout) {
		// Grids lay out item views their adapters take out of an inflated frame (the icon layouts'
		// IconView): laying one out moves it here.
		if (child.getGLParent() instanceof GLViewGroup) {
			((GLViewGroup) child.getGLParent()).removeViewInLayout(child);
		}
		addViewInner(child, index, params, preventRequestLayout);
		return true;
	}

	private void addViewInner(GLView child, int index, LayoutParams params, boolean preventRequestLayout) {
		if (child.getGLParent() != null) {
			throw new IllegalStateException("The specified child already has a parent. You must call removeView() on the child's parent first.");
		}
		if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		if (preventRequestLayout) {
			child.mLayoutParams = params;
		} else {
			child.setLayoutParams(params);
		}
		if (index < 0 || index > mChildren.size()) {
			index = mChildren.size();
		}
		mChildren.add(index, child);
		child.assignParent(this);
		if (isAttachedToWindow()) {
			child.dispatchAttachedToWindow();
		}
		onViewAdded(child);
		if (mOnHierarchyChangeListener != null) {
			mOnHierarchyChangeListener.onChildViewAdded(this, child);
		}
	}

	protected void onViewAdded(GLView child) {
	}

	protected void onViewRemoved(GLView child) {
	}

	public void removeView(GLView view) {
		if (removeViewInternal(view)) {
			requestLayout();
			invalidate();
		}
	}

	public void removeViewInLayout(GLView view) {
		removeViewInternal(view);
	}

	public void removeViewAt(int index) {
		removeView(getChildAt(index));
	}

	public void removeViews(int start, int count) {
		for (int i = start + count - 1; i >= start; i--) {
			removeViewInternal(getChildAt(i));
		}
		requestLayout();
		invalidate();
	}

	public void removeViewsInLayout(int start, int count) {
		for (int i = start + count - 1; i >= start; i--) {
			removeViewInternal(getChildAt(i));
		}
	}

	public void removeAllViews() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	public void removeAllViewsInLayout() {
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			removeViewInternal(mChildren.get(i));
		}
	}

	protected void detachAllViewsFromParent() {
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			GLView child = mChildren.remove(i);
			child.assignParent(null);
		}
	}

	private boolean removeViewInternal(GLView view) {
		if (view == null) {
			return false;
		}
		int index = mChildren.indexOf(view);
		if (index < 0) {
			return false;
		}
		if (mMotionTarget == view) {
			mMotionTarget = null;
		}
		if (mFocused == view) {
			mFocused = null;
		}
		if (view.isAttachedToWindow()) {
			view.dispatchDetachedFromWindow();
		}
		mChildren.remove(index);
		view.assignParent(null);
		onViewRemoved(view);
		if (mOnHierarchyChangeListener != null) {
			mOnHierarchyChangeListener.onChildViewRemoved(this, view);
		}
		return true;
	}

	public void bringChildToFront(GLView child) {
		int index = mChildren.indexOf(child);
		if (index >= 0) {
			mChildren.remove(index);
			mChildren.add(child);
			requestLayout();
			invalidate();
		}
	}

	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		mOnHierarchyChangeListener = listener;
	}

	@Override
	void dispatchAttachedToWindow() {
		super.dispatchAttachedToWindow();
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).dispatchAttachedToWindow();
		}
	}

	@Override
	void dispatchDetachedFromWindow() {
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).dispatchDetachedFromWindow();
		}
		super.dispatchDetachedFromWindow();
	}

	@Override
	protected GLView findViewTraversal(int id) {
		if (id == mID) {
			return this;
		}
		for (int i = 0; i < mChildren.size(); i++) {
			GLView v = mChildren.get(i).findViewTraversal(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected GLView findViewWithTagTraversal(Object tag) {
		if (tag.equals(mTag)) {
			return this;
		}
		for (int i = 0; i < mChildren.size(); i++) {
			GLView v = mChildren.get(i).findViewWithTagTraversal(tag);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Override
	public void cleanup() {
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).cleanup();
		}
		super.cleanup();
	}

	// ---- layout params ----

	protected boolean checkLayoutParams(LayoutParams p) {
		return p != null;
	}

	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p;
	}

	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	// ---- measure ----

	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < mChildren.size(); i++) {
			final GLView child = mChildren.get(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	protected void measureChild(GLView child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		final LayoutParams lp = child.getLayoutParams();
		final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, mPaddingLeft + mPaddingRight, lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, mPaddingTop + mPaddingBottom, lp.height);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	protected void measureChildWithMargins(GLView child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		final LayoutParams p = child.getLayoutParams();
		int marginH = 0;
		int marginV = 0;
		if (p instanceof MarginLayoutParams) {
			MarginLayoutParams lp = (MarginLayoutParams) p;
			marginH = lp.leftMargin + lp.rightMargin;
			marginV = lp.topMargin + lp.bottomMargin;
		}
		final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, mPaddingLeft + mPaddingRight + marginH + widthUsed, p.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, mPaddingTop + mPaddingBottom + marginV + heightUsed, p.height);
		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
		int specMode = MeasureSpec.getMode(spec);
		int specSize = MeasureSpec.getSize(spec);
		int size = Math.max(0, specSize - padding);
		int resultSize = 0;
		int resultMode = 0;
		switch (specMode) {
			case MeasureSpec.EXACTLY :
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = MeasureSpec.EXACTLY;
				} else if (childDimension == LayoutParams.MATCH_PARENT) {
					resultSize = size;
					resultMode = MeasureSpec.EXACTLY;
				} else if (childDimension == LayoutParams.WRAP_CONTENT) {
					resultSize = size;
					resultMode = MeasureSpec.AT_MOST;
				}
				break;
			case MeasureSpec.AT_MOST :
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = MeasureSpec.EXACTLY;
				} else if (childDimension == LayoutParams.MATCH_PARENT) {
					resultSize = size;
					resultMode = MeasureSpec.AT_MOST;
				} else if (childDimension == LayoutParams.WRAP_CONTENT) {
					resultSize = size;
					resultMode = MeasureSpec.AT_MOST;
				}
				break;
			case MeasureSpec.UNSPECIFIED :
				if (childDimension >= 0) {
					resultSize = childDimension;
					resultMode = MeasureSpec.EXACTLY;
				} else {
					resultSize = 0;
					resultMode = MeasureSpec.UNSPECIFIED;
				}
				break;
		}
		return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	// ---- drawing ----

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		final long drawingTime = getDrawingTime();
		for (int i = 0; i < mChildren.size(); i++) {
			final GLView child = mChildren.get(i);
			if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
				drawChild(canvas, child, drawingTime);
			}
		}
	}

	/**
	 * This stub only translates to the child's left and top and optionally clips to its size.
	 * Android's ViewGroup.drawChild also applies the child's scroll, transformation matrix, alpha
	 * and running animation.
	 */
	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		int saveCount = canvas.save();
		canvas.translate(child.mLeft, child.mTop);
		if (mClipChildren) {
			canvas.clipRect(0, 0, child.getWidth(), child.getHeight());
		}
		child.draw(canvas);
		canvas.restoreToCount(saveCount);
		// This stub always returns false, so an animating child never asks for another frame. In
		// Android's ViewGroup the result tells whether the child still needs to be redrawn.
		return false;
	}

	/**
	 * The value is only stored: dispatchDraw and drawChild never read it, so padding never clips
	 * the children here. Android's ViewGroup clips the canvas to its padding when this is true.
	 */
	public void setClipToPadding(boolean clipToPadding) {
		mClipToPadding = clipToPadding;
	}

	public void setClipChildren(boolean clipChildren) {
		mClipChildren = clipChildren;
		mGroupFlags = clipChildren ? mGroupFlags | FLAG_CLIP_CHILDREN : mGroupFlags & ~FLAG_CLIP_CHILDREN;
	}

	public boolean getClipChildren() {
		return mClipChildren;
	}

	/**
	 * The value is only stored and read back; no drawing here uses a cache, unlike Android's
	 * ViewGroup, which draws children from their caches when this is set.
	 */
	public void setAlwaysDrawnWithCacheEnabled(boolean always) {
		mAlwaysDrawnWithCache = always;
	}

	public boolean isAlwaysDrawnWithCacheEnabled() {
		return mAlwaysDrawnWithCache;
	}

	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		mChildrenDrawingCacheEnabled = enabled;
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).setDrawingCacheEnabled(enabled);
		}
	}

	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		mChildrenDrawingCacheEnabled = enabled;
	}

	/**
	 * The body is empty here, whereas Android's ViewGroup drops the children kept on screen for
	 * their removal animations and redraws.
	 */
	public void clearDisappearingChildren() {
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		for (int i = 0; i < mChildren.size(); i++) {
			final GLView child = mChildren.get(i);
			if (!pressed || (!child.isClickable() && !child.isLongClickable())) {
				child.setPressed(pressed);
			}
		}
	}

	@Override
	protected void dispatchSetSelected(boolean selected) {
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).setSelected(selected);
		}
	}

	// ---- events ----

	/**
	 * Whether the point (x, y) of this view falls in the child; outLocalPoint, when given, gets
	 * the point in the child's coordinates.
	 */
	public boolean isTransformedTouchPointInView(float x, float y, GLView child, android.graphics.PointF outLocalPoint) {
		final float localX = x + mScrollX - child.mLeft;
		final float localY = y + mScrollY - child.mTop;
		final boolean isInView = localX >= 0 && localY >= 0 && localX < child.getWidth() && localY < child.getHeight();
		if (isInView && outLocalPoint != null) {
			outLocalPoint.set(localX, localY);
		}
		return isInView;
	}

	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mDisallowIntercept = disallowIntercept;
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isTouchEnabled()) {
			return false;
		}
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		final float xf = ev.getX();
		final float yf = ev.getY();
		final float scrolledXFloat = xf + mScrollX;
		final float scrolledYFloat = yf + mScrollY;
		if (action == MotionEvent.ACTION_DOWN) {
			mMotionTarget = null;
			if (isDispatchTouchEventEnabled() && (mDisallowIntercept || !onInterceptTouchEvent(ev))) {
				ev.setAction(MotionEvent.ACTION_DOWN);
				final int scrolledXInt = (int) scrolledXFloat;
				final int scrolledYInt = (int) scrolledYFloat;
				final Rect frame = new Rect();
				for (int i = mChildren.size() - 1; i >= 0; i--) {
					final GLView child = mChildren.get(i);
					if (child.getVisibility() == VISIBLE || child.getAnimation() != null) {
						child.getHitRect(frame);
						if (frame.contains(scrolledXInt, scrolledYInt)) {
							ev.setLocation(scrolledXFloat - child.mLeft, scrolledYFloat - child.mTop);
							if (child.dispatchTouchEvent(ev)) {
								mMotionTarget = child;
								ev.setLocation(xf, yf);
								return true;
							}
							ev.setLocation(xf, yf);
						}
					}
				}
			}
		}
		boolean isUpOrCancel = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (isUpOrCancel) {
			mDisallowIntercept = false;
		}
		final GLView target = mMotionTarget;
		if (target == null) {
			ev.setLocation(scrolledXFloat, scrolledYFloat);
			boolean handled = super.dispatchTouchEvent(ev);
			ev.setLocation(xf, yf);
			return handled;
		}
		if (!mDisallowIntercept && onInterceptTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			ev.setLocation(scrolledXFloat - target.mLeft, scrolledYFloat - target.mTop);
			target.dispatchTouchEvent(ev);
			ev.setAction(action);
			ev.setLocation(xf, yf);
			mMotionTarget = null;
			return true;
		}
		if (isUpOrCancel) {
			mMotionTarget = null;
		}
		ev.setLocation(scrolledXFloat - target.mLeft, scrolledYFloat - target.mTop);
		boolean handled = target.dispatchTouchEvent(ev);
		ev.setLocation(xf, yf);
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mFocused != null && mFocused.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void requestChildFocus(GLView child, GLView focused) {
		if (mFocused != null && mFocused != child) {
			mFocused.clearFocus();
		}
		mFocused = child;
		if (mParent != null) {
			mParent.requestChildFocus(this, focused);
		}
	}

	public void clearChildFocus(GLView child) {
		mFocused = null;
		if (mParent != null) {
			mParent.clearChildFocus(this);
		}
	}

	public GLView getFocusedChild() {
		return mFocused;
	}

	@Override
	public GLView findFocus() {
		if (isFocused()) {
			return this;
		}
		return mFocused != null ? mFocused.findFocus() : null;
	}

	@Override
	public boolean hasFocus() {
		return isFocused() || mFocused != null;
	}

	/**
	 * Any int is accepted and stored, and no focus handling here reads it. Android's ViewGroup
	 * throws IllegalArgumentException for a value other than the three FOCUS_*_DESCENDANTS
	 * constants and uses it when searching for focus.
	 */
	public void setDescendantFocusability(int focusability) {
		mDescendantFocusability = focusability;
	}

	public int getDescendantFocusability() {
		return mDescendantFocusability;
	}

	public interface OnHierarchyChangeListener {
		void onChildViewAdded(GLView parent, GLView child);

		void onChildViewRemoved(GLView parent, GLView child);
	}
}
