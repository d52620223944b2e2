// Stand-in for the com.go.gl engine: the base view of the GL view tree, behaving as Android's View (no rendering).
package com.go.gl.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.ICleanup;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

public class GLView implements ICleanup {
	public static final int VISIBLE = 0x00000000;
	public static final int INVISIBLE = 0x00000004;
	public static final int GONE = 0x00000008;
	public static final int NO_ID = -1;
	public static final int VISIBILITY_MASK = 0x0000000C;

	public static final int DRAWING_CACHE_QUALITY_LOW = 0x00080000;
	public static final int DRAWING_CACHE_QUALITY_HIGH = 0x00100000;
	public static final int DRAWING_CACHE_QUALITY_AUTO = 0x00000000;

	public static final int FOCUS_BACKWARD = 0x00000001;
	public static final int FOCUS_FORWARD = 0x00000002;
	public static final int FOCUS_LEFT = 0x00000011;
	public static final int FOCUS_UP = 0x00000021;
	public static final int FOCUS_RIGHT = 0x00000042;
	public static final int FOCUS_DOWN = 0x00000082;

	public static final int MEASURED_STATE_MASK = 0xff000000;
	public static final int MEASURED_SIZE_MASK = 0x00ffffff;

	static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Context sApplicationContext;

	public Context mContext;
	protected GLViewParent mParent;
	protected int mLeft;
	protected int mTop;
	protected int mRight;
	protected int mBottom;
	protected int mPaddingLeft;
	protected int mPaddingTop;
	protected int mPaddingRight;
	protected int mPaddingBottom;
	protected int mWidth;
	protected int mHeight;
	protected int mScrollX;
	protected int mScrollY;
	protected int mID = NO_ID;
	protected Object mTag;
	protected ViewGroup.LayoutParams mLayoutParams;
	protected Animation mCurrentAnimation;
	protected int mMeasuredWidth;
	protected int mMeasuredHeight;
	protected int mMinWidth;
	protected int mMinHeight;
	protected OnClickListener mOnClickListener;
	protected OnLongClickListener mOnLongClickListener;
	protected OnTouchListener mOnTouchListener;
	protected OnKeyListener mOnKeyListener;
	protected OnFocusChangeListener mOnFocusChangeListener;
	protected GLLayoutListener mLayoutListener;
	protected GLDrawable mBGDrawable;

	/** Set once cleanup has run. */
	protected boolean mCleanUped;
	/** The graphics filters the view is drawn through (none here). */
	protected Object mGraphicsFilters;
	protected Runnable mDestroyDrawingCacheAction;
	protected boolean mDestroyDrawingCacheActionPosted;
	private com.go.gl.animator.motionfilter.MotionFilter mMotionFilter;
	private android.view.TouchDelegate mTouchDelegate;
	private SparseArray<Object> mKeyedTags;
	private int mVisibility = VISIBLE;
	private boolean mEnabled = true;
	private boolean mPressed;
	private boolean mSelected;
	private boolean mFocused;
	private boolean mFocusable;
	private boolean mClickable;
	private boolean mLongClickable;
	private boolean mHapticFeedbackEnabled = true;
	private boolean mLayoutRequested = true;
	private boolean mTouchEnabled = true;
	private boolean mDispatchTouchEventEnabled = true;
	private boolean mHasPerformedLongPress;
	private boolean mDrawingCacheEnabled;
	private int mDrawingCacheQuality;
	private boolean mDepthEnabled;
	private boolean mCullFaceEnabled;
	private boolean mHasPixelOverlayed = true;
	private boolean mVisible = true;
	private boolean mAttached;
	private float mAlpha = 1;
	private int mAlphaValue = 255;
	private CheckForLongPress mPendingCheckForLongPress;
	private final Transformation3D mTransformation = new Transformation3D();
	private long mDrawingTime;
	private boolean mDrawingCacheDepthBuffer;
	private boolean mDrawingCacheInvalidatable = true;
	private boolean mClipRect2DEnabled;
	private android.graphics.Point mDrawingCacheAnchor;
	private Transformation3D mDrawingCacheTransform;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private android.graphics.ColorFilter mColorFilter;
	private static float sTouchSlopScale = 1;
	private long mLastDrawingTime;

	/** A view in the application's context. */
	protected GLView() {
		this(sApplicationContext);
	}

	public GLView(Context context) {
		mContext = context;
		rememberApplicationContext(context);
	}

	private static void rememberApplicationContext(Context context) {
		if (sApplicationContext == null && context != null) {
			sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public GLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		rememberApplicationContext(context);
		if (attrs != null) {
			GLLayoutInflater.applyViewAttributes(this, attrs);
		}
	}

	// ---- tree ----

	public Context getContext() {
		return mContext;
	}

	/** The application's context, taken from the first view made. */
	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	public Resources getResources() {
		return mContext != null ? mContext.getResources() : null;
	}

	public final GLViewParent getGLParent() {
		return mParent;
	}

	void assignParent(GLViewParent parent) {
		mParent = parent;
	}

	public GLContentView getGLRootView() {
		GLView view = this;
		while (view.mParent instanceof GLView) {
			view = (GLView) view.mParent;
		}
		return view.mParent instanceof GLContentView.RootParent ? ((GLContentView.RootParent) view.mParent).getContentView() : null;
	}

	public boolean isAttachedToWindow() {
		return mAttached;
	}

	void dispatchAttachedToWindow() {
		mAttached = true;
		onAttachedToWindow();
	}

	void dispatchDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mPendingCheckForLongPress);
		onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
	}

	protected void onDetachedFromWindow() {
	}

	protected void onFinishInflate() {
	}

	public void cleanup() {
		mCleanUped = true;
		clearAnimation();
		if (mBGDrawable != null) {
			mBGDrawable.clear();
		}
	}

	public GLView findViewById(int id) {
		if (id < 0) {
			return null;
		}
		return findViewTraversal(id);
	}

	protected GLView findViewTraversal(int id) {
		return id == mID ? this : null;
	}

	public GLView findViewWithTag(Object tag) {
		if (tag == null) {
			return null;
		}
		return findViewWithTagTraversal(tag);
	}

	protected GLView findViewWithTagTraversal(Object tag) {
		return tag.equals(mTag) ? this : null;
	}

	// ---- id and tags ----

	public int getId() {
		return mID;
	}

	public void setId(int id) {
		mID = id;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public void clearTags() {
		if (mKeyedTags != null) {
			mKeyedTags.clear();
		}
	}

	public void setTouchDelegate(android.view.TouchDelegate delegate) {
		mTouchDelegate = delegate;
	}

	public com.go.gl.animator.motionfilter.MotionFilter getMotionFilter() {
		return mMotionFilter;
	}

	public void setMotionFilter(com.go.gl.animator.motionfilter.MotionFilter filter) {
		mMotionFilter = filter;
	}

	/** Stops the drawable's scheduled frames on this view. */
	public void unscheduleDrawable(Drawable who) {
		if (who != null) {
			sHandler.removeCallbacksAndMessages(who);
		}
	}

	/** Lets go of a drawable that is not a GL drawable: its callback is dropped. */
	protected void releaseDrawableReference(Drawable d) {
		if (d != null) {
			d.setCallback(null);
		}
	}

	public Object getTag(int key) {
		return mKeyedTags != null ? mKeyedTags.get(key) : null;
	}

	public void setTag(int key, Object tag) {
		if (mKeyedTags == null) {
			mKeyedTags = new SparseArray<Object>();
		}
		mKeyedTags.put(key, tag);
	}

	// ---- state ----

	public int getVisibility() {
		return mVisibility;
	}

	public void setVisibility(int visibility) {
		if (mVisibility == visibility) {
			return;
		}
		int old = mVisibility;
		mVisibility = visibility;
		if (visibility != VISIBLE) {
			setPressed(false);
		}
		if (old == GONE || visibility == GONE) {
			requestLayout();
		}
		onVisibilityChanged(this, visibility);
		invalidate();
	}

	void initVisibility(int visibility) {
		mVisibility = visibility;
	}

	protected void onVisibilityChanged(GLView changedView, int visibility) {
	}

	public boolean isVisible() {
		return mVisibility == VISIBLE && mVisible;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public boolean isShown() {
		GLView view = this;
		while (view != null) {
			if (view.mVisibility != VISIBLE) {
				return false;
			}
			view = view.mParent instanceof GLView ? (GLView) view.mParent : null;
		}
		return true;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		if (mEnabled == enabled) {
			return;
		}
		mEnabled = enabled;
		refreshDrawableState();
		invalidate();
	}

	public boolean isPressed() {
		return mPressed;
	}

	public void setPressed(boolean pressed) {
		if (mPressed == pressed) {
			return;
		}
		mPressed = pressed;
		refreshDrawableState();
		dispatchSetPressed(pressed);
		invalidate();
	}

	protected void dispatchSetPressed(boolean pressed) {
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		if (mSelected == selected) {
			return;
		}
		mSelected = selected;
		refreshDrawableState();
		dispatchSetSelected(selected);
		invalidate();
	}

	protected void dispatchSetSelected(boolean selected) {
	}

	public boolean isFocused() {
		return mFocused;
	}

	public boolean hasFocus() {
		return mFocused;
	}

	public boolean isFocusable() {
		return mFocusable;
	}

	public void setFocusable(boolean focusable) {
		mFocusable = focusable;
	}

	public void setFocusableInTouchMode(boolean focusable) {
		mFocusable = focusable;
	}

	public boolean requestFocus() {
		if (!mFocusable || !isVisible()) {
			return false;
		}
		if (!mFocused) {
			mFocused = true;
			if (mParent != null) {
				mParent.requestChildFocus(this, this);
			}
			onFocusChanged(true, FOCUS_DOWN, null);
		}
		return true;
	}

	public void clearFocus() {
		if (mFocused) {
			mFocused = false;
			if (mParent != null) {
				mParent.clearChildFocus(this);
			}
			onFocusChanged(false, 0, null);
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.onFocusChange(this, gainFocus);
		}
		refreshDrawableState();
	}

	public GLView findFocus() {
		return mFocused ? this : null;
	}

	public boolean isClickable() {
		return mClickable;
	}

	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	public boolean isLongClickable() {
		return mLongClickable;
	}

	public void setLongClickable(boolean longClickable) {
		mLongClickable = longClickable;
	}

	public void setHapticFeedbackEnabled(boolean hapticFeedbackEnabled) {
		mHapticFeedbackEnabled = hapticFeedbackEnabled;
	}

	public boolean isHapticFeedbackEnabled() {
		return mHapticFeedbackEnabled;
	}

	public boolean performHapticFeedback(int feedbackConstant) {
		return mHapticFeedbackEnabled;
	}

	public boolean performHapticFeedback(int feedbackConstant, int flags) {
		return mHapticFeedbackEnabled;
	}

	public void refreshDrawableState() {
		drawableStateChanged();
	}

	protected void drawableStateChanged() {
		if (mBGDrawable != null && mBGDrawable.isStateful()) {
			mBGDrawable.setState(getDrawableState());
		}
	}

	public int[] getDrawableState() {
		return onCreateDrawableState(0);
	}

	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = new int[5 + extraSpace];
		int n = 0;
		if (mEnabled) {
			state[n++] = android.R.attr.state_enabled;
		}
		if (mPressed) {
			state[n++] = android.R.attr.state_pressed;
		}
		if (mSelected) {
			state[n++] = android.R.attr.state_selected;
		}
		if (mFocused) {
			state[n++] = android.R.attr.state_focused;
		}
		int[] result = new int[n + extraSpace];
		System.arraycopy(state, 0, result, 0, n);
		return result;
	}

	protected static int[] mergeDrawableStates(int[] baseState, int[] additionalState) {
		int i = baseState.length - 1;
		while (i >= 0 && baseState[i] == 0) {
			i--;
		}
		System.arraycopy(additionalState, 0, baseState, i + 1, additionalState.length);
		return baseState;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return mTouchEnabled;
	}

	public void setDispatchTouchEventEnabled(boolean enabled) {
		mDispatchTouchEventEnabled = enabled;
	}

	public boolean isDispatchTouchEventEnabled() {
		return mDispatchTouchEventEnabled;
	}

	// ---- alpha, depth and draw flags ----

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
		mAlphaValue = (int) (alpha * 255);
		invalidate();
	}

	public void setAlpha(int alpha) {
		mAlphaValue = alpha;
		mAlpha = alpha / 255f;
		invalidate();
	}

	public int getAlphaValue() {
		return mAlphaValue;
	}

	public void setHasPixelOverlayed(boolean overlayed) {
		mHasPixelOverlayed = overlayed;
	}

	public boolean hasPixelOverlayed() {
		return mHasPixelOverlayed;
	}

	public void setDepthEnable(boolean enabled) {
		mDepthEnabled = enabled;
	}

	public void setDepthEnabled(boolean enabled) {
		mDepthEnabled = enabled;
	}

	public boolean isDepthEnabled() {
		return mDepthEnabled;
	}

	public void setCullFaceEnabled(boolean enabled) {
		mCullFaceEnabled = enabled;
	}

	public boolean isCullFaceEnabled() {
		return mCullFaceEnabled;
	}

	public void setDrawingCacheEnabled(boolean enabled) {
		mDrawingCacheEnabled = enabled;
	}

	public boolean isDrawingCacheEnabled() {
		return mDrawingCacheEnabled;
	}

	public void setDrawingCacheQuality(int quality) {
		mDrawingCacheQuality = quality;
	}

	public int getDrawingCacheQuality() {
		return mDrawingCacheQuality;
	}

	public void setDrawingCacheMode(boolean enabled) {
		mDrawingCacheEnabled = enabled;
	}

	public void setDrawingCacheInvalidatable(boolean invalidatable) {
		mDrawingCacheInvalidatable = invalidatable;
	}

	public void setDrawingCacheDepthBuffer(boolean depthBuffer) {
		mDrawingCacheDepthBuffer = depthBuffer;
	}

	/** The point of the view the drawing cache is drawn around. */
	public void setDrawingCacheAnchor(android.graphics.Point anchor) {
		mDrawingCacheAnchor = anchor;
	}

	/** The transformation the drawing cache is drawn with. */
	public void setDrawingCacheTransform(Transformation3D transform) {
		mDrawingCacheTransform = transform;
	}

	public void setClipRect2DEnabled(boolean enabled) {
		mClipRect2DEnabled = enabled;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScaleX(float scaleX) {
		mScaleX = scaleX;
		invalidate();
	}

	public void setScaleY(float scaleY) {
		mScaleY = scaleY;
		invalidate();
	}

	/** Tints the view's drawing with the color; a null mode clears the tint. */
	public void setColorFilter(int color, android.graphics.PorterDuff.Mode mode) {
		mColorFilter = mode != null ? new android.graphics.PorterDuffColorFilter(color, mode) : null;
		invalidate();
	}

	/** Scales the touch slop of every view and scroller. */
	public static void setTouchSlopScale(float scale) {
		sTouchSlopScale = scale;
	}

	public static float getTouchSlopScale() {
		return sTouchSlopScale;
	}

	public void buildDrawingCache() {
	}

	public void destroyDrawingCache() {
	}

	public boolean isOpaque() {
		return false;
	}

	// ---- bounds and padding ----

	public final int getLeft() {
		return mLeft;
	}

	public final int getTop() {
		return mTop;
	}

	public final int getRight() {
		return mRight;
	}

	public final int getBottom() {
		return mBottom;
	}

	public final int getWidth() {
		return mRight - mLeft;
	}

	public final int getHeight() {
		return mBottom - mTop;
	}

	public void getHitRect(Rect outRect) {
		outRect.set(mLeft, mTop, mRight, mBottom);
	}

	public void getDrawingRect(Rect outRect) {
		outRect.set(mScrollX, mScrollY, mScrollX + getWidth(), mScrollY + getHeight());
	}

	public void offsetLeftAndRight(int offset) {
		if (offset == 0) {
			return;
		}
		mLeft += offset;
		mRight += offset;
		invalidate();
	}

	public void offsetTopAndBottom(int offset) {
		mTop += offset;
		mBottom += offset;
		invalidate();
	}

	public void setLeft(int left) {
		setFrame(left, mTop, mRight, mBottom);
	}

	public void setTop(int top) {
		setFrame(mLeft, top, mRight, mBottom);
	}

	public void setRight(int right) {
		setFrame(mLeft, mTop, right, mBottom);
	}

	public void setBottom(int bottom) {
		setFrame(mLeft, mTop, mRight, bottom);
	}

	public int getPaddingLeft() {
		return mPaddingLeft;
	}

	public int getPaddingTop() {
		return mPaddingTop;
	}

	public int getPaddingRight() {
		return mPaddingRight;
	}

	public int getPaddingBottom() {
		return mPaddingBottom;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		if (mPaddingLeft != left || mPaddingTop != top || mPaddingRight != right || mPaddingBottom != bottom) {
			mPaddingLeft = left;
			mPaddingTop = top;
			mPaddingRight = right;
			mPaddingBottom = bottom;
			requestLayout();
		}
	}

	/** Writes the position of this view in the coordinates of the root GL view. */
	public void getLocationInWindow(int[] location) {
		location[0] = 0;
		location[1] = 0;
		GLView view = this;
		while (view != null) {
			location[0] += view.mLeft;
			location[1] += view.mTop;
			GLView parent = view.mParent instanceof GLView ? (GLView) view.mParent : null;
			if (parent != null) {
				location[0] -= parent.mScrollX;
				location[1] -= parent.mScrollY;
			}
			view = parent;
		}
	}

	public void getLocationOnScreen(int[] location) {
		getLocationInWindow(location);
	}

	public void getLoactionInGLViewRoot(int[] location) {
		getLocationInWindow(location);
	}

	/** The view's own area, from (0, 0) to its size; true while it is shown. */
	public boolean getLocalVisibleRect(Rect r) {
		r.set(0, 0, getWidth(), getHeight());
		return isShown();
	}

	/** Moves the view to the end of its parent's children, so it is drawn above the others. */
	public void bringToFront() {
		if (mParent != null) {
			mParent.bringChildToFront(this);
		}
	}

	public boolean getGlobalVisibleRect(Rect r) {
		int[] location = new int[2];
		getLocationInWindow(location);
		r.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
		return isShown();
	}

	// ---- scrolling ----

	public final int getScrollX() {
		return mScrollX;
	}

	public final int getScrollY() {
		return mScrollY;
	}

	public void scrollTo(int x, int y) {
		if (mScrollX != x || mScrollY != y) {
			int oldX = mScrollX;
			int oldY = mScrollY;
			mScrollX = x;
			mScrollY = y;
			onScrollChanged(mScrollX, mScrollY, oldX, oldY);
			invalidate();
		}
	}

	public void scrollBy(int x, int y) {
		scrollTo(mScrollX + x, mScrollY + y);
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	public void computeScroll() {
	}

	// ---- layout params, measure and layout ----

	public ViewGroup.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("params == null");
		}
		mLayoutParams = params;
		requestLayout();
	}

	public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
		mMeasuredWidth = measuredWidth;
		mMeasuredHeight = measuredHeight;
	}

	public final int getMeasuredWidth() {
		return mMeasuredWidth & MEASURED_SIZE_MASK;
	}

	public final int getMeasuredHeight() {
		return mMeasuredHeight & MEASURED_SIZE_MASK;
	}

	protected int getSuggestedMinimumWidth() {
		int bg = mBGDrawable != null ? mBGDrawable.getMinimumWidth() : 0;
		return Math.max(mMinWidth, bg);
	}

	protected int getSuggestedMinimumHeight() {
		int bg = mBGDrawable != null ? mBGDrawable.getMinimumHeight() : 0;
		return Math.max(mMinHeight, bg);
	}

	public void setMinimumWidth(int minWidth) {
		mMinWidth = minWidth;
		requestLayout();
	}

	public void setMinimumHeight(int minHeight) {
		mMinHeight = minHeight;
		requestLayout();
	}

	public static int getDefaultSize(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case MeasureSpec.UNSPECIFIED :
				result = size;
				break;
			case MeasureSpec.AT_MOST :
			case MeasureSpec.EXACTLY :
				result = specSize;
				break;
		}
		return result;
	}

	public static int resolveSize(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case MeasureSpec.UNSPECIFIED :
				result = size;
				break;
			case MeasureSpec.AT_MOST :
				result = Math.min(size, specSize);
				break;
			case MeasureSpec.EXACTLY :
				result = specSize;
				break;
		}
		return result;
	}

	public void layout(int l, int t, int r, int b) {
		boolean changed = setFrame(l, t, r, b);
		onLayout(changed, l, t, r, b);
		mLayoutRequested = false;
		if (mLayoutListener != null) {
			mLayoutListener.onLayoutFinished(this);
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	protected boolean setFrame(int left, int top, int right, int bottom) {
		boolean changed = false;
		if (mLeft != left || mRight != right || mTop != top || mBottom != bottom) {
			changed = true;
			int oldWidth = mRight - mLeft;
			int oldHeight = mBottom - mTop;
			mLeft = left;
			mTop = top;
			mRight = right;
			mBottom = bottom;
			int newWidth = right - left;
			int newHeight = bottom - top;
			mWidth = newWidth;
			mHeight = newHeight;
			if (newWidth != oldWidth || newHeight != oldHeight) {
				onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
			}
			invalidate();
		}
		return changed;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mBGDrawable != null) {
			mBGDrawable.setBounds(0, 0, w, h);
		}
	}

	public void requestLayout() {
		mLayoutRequested = true;
		if (mParent != null && !mParent.isLayoutRequested()) {
			mParent.requestLayout();
		}
	}

	public void forceLayout() {
		mLayoutRequested = true;
	}

	public boolean isLayoutRequested() {
		return mLayoutRequested;
	}

	public void setGLLayoutListener(GLLayoutListener listener) {
		mLayoutListener = listener;
	}

	// ---- drawing ----

	public void invalidate() {
		if (mParent != null) {
			mParent.invalidate();
		}
	}

	public void invalidate(int l, int t, int r, int b) {
		invalidate();
	}

	public void invalidate(Rect dirty) {
		invalidate();
	}

	public void postInvalidate() {
		sHandler.post(new Runnable() {
			public void run() {
				invalidate();
			}
		});
	}

	public void postInvalidateDelayed(long delayMilliseconds) {
		sHandler.postDelayed(new Runnable() {
			public void run() {
				invalidate();
			}
		}, delayMilliseconds);
	}

	public long getDrawingTime() {
		return mDrawingTime != 0 ? mDrawingTime : SystemClock.uptimeMillis();
	}

	public void setDrawingTime(long time) {
		mDrawingTime = time;
	}

	/**
	 * Draws this view: its animation's transformation, background, content and children. No pixels are
	 * made; the canvas keeps only the state.
	 */
	public void draw(GLCanvas canvas) {
		if (mVisibility != VISIBLE) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		mLastDrawingTime = now;
		computeScroll();
		final Animation animation = mCurrentAnimation;
		int saveCount = canvas.save();
		if (animation != null) {
			initializeAnimation(animation);
			boolean more = animation.getTransformation(now, mTransformation);
			canvas.concat(mTransformation.getMatrix());
			canvas.multiplyAlpha((int) (mTransformation.getAlpha() * 255));
			if (more) {
				invalidate();
			} else if (mCurrentAnimation == animation && !animation.getFillAfter()) {
				onAnimationEnd();
				mCurrentAnimation = null;
			}
		}
		canvas.translate(-mScrollX, -mScrollY);
		if (mBGDrawable != null) {
			mBGDrawable.draw(canvas);
		}
		onDraw(canvas);
		dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	protected void onDraw(GLCanvas canvas) {
	}

	protected void dispatchDraw(GLCanvas canvas) {
	}

	public GLDrawable getBackground() {
		return mBGDrawable;
	}

	public void setBackgroundDrawable(Drawable background) {
		setBackgroundDrawable(background == null ? null : GLDrawable.getDrawable(background));
	}

	public void setBackgroundDrawable(GLDrawable background) {
		mBGDrawable = background;
		if (background != null) {
			background.setBounds(0, 0, getWidth(), getHeight());
			if (background.isStateful()) {
				background.setState(getDrawableState());
			}
		}
		requestLayout();
		invalidate();
	}

	public void setBackground(Drawable background) {
		setBackgroundDrawable(background);
	}

	public void setBackgroundResource(int resid) {
		setBackgroundDrawable(resid != 0 ? getResources().getDrawable(resid) : null);
	}

	public void setBackgroundColor(int color) {
		setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(color));
	}

	/** Draws the view into a new bitmap of its size (no GL pixels: the bitmap stays clear). */
	public Bitmap getDrawingCache() {
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/** The view drawn into a drawable of its size (no GL pixels: the bitmap stays clear). */
	public BitmapGLDrawable getDrawingCache(GLCanvas canvas) {
		BitmapGLDrawable drawable = new BitmapGLDrawable(getDrawingCache());
		drawable.setBounds(0, 0, getWidth(), getHeight());
		return drawable;
	}

	// ---- animation ----

	public void startAnimation(Animation animation) {
		animation.setStartTime(Animation.START_ON_FIRST_FRAME);
		animation.setAnimateView(this);
		setAnimation(animation);
		invalidate();
		AnimationDriver.schedule(this);
	}

	public void setAnimation(Animation animation) {
		mCurrentAnimation = animation;
		if (animation != null) {
			animation.reset();
		}
	}

	public Animation getAnimation() {
		return mCurrentAnimation;
	}

	public void clearAnimation() {
		if (mCurrentAnimation != null) {
			mCurrentAnimation.detach();
		}
		mCurrentAnimation = null;
	}

	/** Whether the current animation runs and so can be turned back. */
	public boolean isAnimationBackable() {
		return mCurrentAnimation != null && !mCurrentAnimation.hasEnded();
	}

	/** Turns the current animation back toward its start. */
	public void backCurrentAnimation() {
		if (mCurrentAnimation != null) {
			mCurrentAnimation.reverse(this);
			AnimationDriver.schedule(this);
		}
	}

	protected void onAnimationStart() {
	}

	protected void onAnimationEnd() {
	}

	private void initializeAnimation(Animation animation) {
		if (!animation.isInitialized()) {
			GLView parent = mParent instanceof GLView ? (GLView) mParent : null;
			animation.initialize(getWidth(), getHeight(), parent != null ? parent.getWidth() : getWidth(), parent != null ? parent.getHeight() : getHeight());
		}
	}

	/** Advances this view's animation to the given time, as a drawn frame would; returns true while it runs. */
	boolean stepAnimation(long now) {
		final Animation animation = mCurrentAnimation;
		if (animation == null) {
			return false;
		}
		initializeAnimation(animation);
		boolean more = animation.getTransformation(now, mTransformation);
		if (!more && mCurrentAnimation == animation && !animation.getFillAfter()) {
			onAnimationEnd();
			mCurrentAnimation = null;
		}
		return more;
	}

	// ---- events ----

	public void setOnClickListener(OnClickListener l) {
		if (!isClickable()) {
			setClickable(true);
		}
		mOnClickListener = l;
	}

	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnLongClickListener(OnLongClickListener l) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		mOnLongClickListener = l;
	}

	public void setOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}

	public void setOnKeyListener(OnKeyListener l) {
		mOnKeyListener = l;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}

	public boolean performClick() {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
			return true;
		}
		return false;
	}

	public boolean performLongClick() {
		boolean handled = false;
		if (mOnLongClickListener != null) {
			handled = mOnLongClickListener.onLongClick(this);
		}
		return handled;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mTouchEnabled) {
			return false;
		}
		if (mOnTouchListener != null && mEnabled && mOnTouchListener.onTouch(this, event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabled) {
			if (event.getAction() == MotionEvent.ACTION_UP && mPressed) {
				setPressed(false);
			}
			return mClickable || mLongClickable;
		}
		if (!(mClickable || mLongClickable)) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				mHasPerformedLongPress = false;
				setPressed(true);
				checkForLongClick();
				break;
			case MotionEvent.ACTION_MOVE :
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				final int slop = (int) (ViewConfiguration.get(mContext).getScaledTouchSlop() * sTouchSlopScale);
				if (x < -slop || y < -slop || x >= getWidth() + slop || y >= getHeight() + slop) {
					removeLongPressCallback();
					setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP :
				if (mPressed) {
					if (!mHasPerformedLongPress) {
						removeLongPressCallback();
						performClick();
					}
					setPressed(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL :
				setPressed(false);
				removeLongPressCallback();
				break;
		}
		return true;
	}

	/** The touch slop, scaled by the touch slop scale. */
	public int getTouchSlop() {
		return (int) (ViewConfiguration.get(mContext).getScaledTouchSlop() * sTouchSlopScale);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	private void checkForLongClick() {
		if (mLongClickable) {
			if (mPendingCheckForLongPress == null) {
				mPendingCheckForLongPress = new CheckForLongPress();
			}
			postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
		}
	}

	private void removeLongPressCallback() {
		if (mPendingCheckForLongPress != null) {
			removeCallbacks(mPendingCheckForLongPress);
		}
	}

	public void cancelLongPress() {
		removeLongPressCallback();
	}

	private final class CheckForLongPress implements Runnable {
		public void run() {
			if (mPressed && mParent != null) {
				if (performLongClick()) {
					mHasPerformedLongPress = true;
				}
			}
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mOnKeyListener != null && mEnabled && mOnKeyListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN :
				return onKeyDown(event.getKeyCode(), event);
			case KeyEvent.ACTION_UP :
				return onKeyUp(event.getKeyCode(), event);
			default :
				return false;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mEnabled && mClickable) {
			setPressed(true);
			return true;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mEnabled && mClickable && mPressed) {
			setPressed(false);
			performClick();
			return true;
		}
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	/** Runs the task once the next frame has been drawn (at once posted when the view is not shown). */
	public void postOnFrameRendered(Runnable task) {
		GLContentView root = getGLRootView();
		if (root != null) {
			root.postOnFrameRendered(task);
		} else {
			post(task);
		}
	}

	/** The token of the window showing this view, or null. */
	public android.os.IBinder getWindowToken() {
		GLContentView root = getGLRootView();
		return root != null ? root.getWindowToken() : null;
	}

	// ---- message queue ----

	public Handler getHandler() {
		return sHandler;
	}

	public boolean post(Runnable action) {
		return sHandler.post(action);
	}

	public boolean postDelayed(Runnable action, long delayMillis) {
		return sHandler.postDelayed(action, delayMillis);
	}

	public boolean removeCallbacks(Runnable action) {
		if (action != null) {
			sHandler.removeCallbacks(action);
		}
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " " + mLeft + "," + mTop + "-" + mRight + "," + mBottom + "}";
	}

	// ---- nested types ----

	public static class MeasureSpec {
		private static final int MODE_SHIFT = 30;
		private static final int MODE_MASK = 0x3 << MODE_SHIFT;
		public static final int UNSPECIFIED = 0 << MODE_SHIFT;
		public static final int EXACTLY = 1 << MODE_SHIFT;
		public static final int AT_MOST = 2 << MODE_SHIFT;

		public static int makeMeasureSpec(int size, int mode) {
			return (size & ~MODE_MASK) | (mode & MODE_MASK);
		}

		public static int getMode(int measureSpec) {
			return measureSpec & MODE_MASK;
		}

		public static int getSize(int measureSpec) {
			return measureSpec & ~MODE_MASK;
		}
	}

	public interface OnClickListener {
		void onClick(GLView v);
	}

	public interface OnLongClickListener {
		boolean onLongClick(GLView v);
	}

	public interface OnTouchListener {
		boolean onTouch(GLView v, MotionEvent event);
	}

	public interface OnKeyListener {
		boolean onKey(GLView v, int keyCode, KeyEvent event);
	}

	public interface OnFocusChangeListener {
		void onFocusChange(GLView v, boolean hasFocus);
	}

	public interface GLLayoutListener {
		void onLayoutFinished(GLView view);
	}
}
