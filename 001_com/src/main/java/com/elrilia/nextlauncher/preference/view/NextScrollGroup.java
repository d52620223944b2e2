/*
 * A horizontal pager. Every child is measured to the group's full size and laid out at i × (width
 * + screenGap), and the group's scrollX chooses the page in view. Touch drags move scrollX
 * directly; on release, the fling velocity or the nearest page chooses a target. snapToScreen
 * clamps that target, animates to it with a Scroller and reports the move to the listener and the
 * title view. computeScroll drives the animation frame by frame, feeds the title view the
 * fractional page and sends the deferred end notice once the scroller stops.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, one screen wide each, with a gap between them. A swipe (when enabled)
 * or snapToScreen moves to another page; the listener hears the start and the end of each move,
 * and the title view follows the scroll.
 */
public class NextScrollGroup extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private ScrollGroupListener scrollListener;
	private ScrollTitleView titleView;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page in view or being moved to; it is set to the target as soon as a snap
	 * starts.
	 */
	private int currentScreen;
	private int screenGap;
	/**
	 * When set, indices wrap around instead of stopping at the first and last page.
	 */
	private boolean cycleScroll;
	private boolean touchScrollEnabled = true;
	private boolean scrollAnimated = true;
	private boolean titleAnimated = true;
	/**
	 * True once a touch sequence belongs to this group rather than to its children.
	 */
	private boolean dragging;
	/**
	 * Set when a snap starts an animation, so that computeScroll sends onScrollEnd after the
	 * scroller stops; otherwise snapToScreen sends it itself.
	 */
	private boolean scrollEndPending;
	/**
	 * downX is where the press began and serves the slop test; lastX is the previous event's x, so
	 * each move scrolls by the step since then.
	 */
	private float downX;
	private float lastX;

	public NextScrollGroup(Context context) {
		this(context, null);
	}

	public NextScrollGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setScrollListener(ScrollGroupListener listener) {
		scrollListener = listener;
	}

	public void setTitleView(ScrollTitleView view) {
		titleView = view;
	}

	public void setCycleScroll(boolean cycle) {
		cycleScroll = cycle;
	}

	public void setScreenGap(int gap) {
		screenGap = gap;
		requestLayout();
	}

	public void setTouchScrollEnabled(boolean enabled) {
		touchScrollEnabled = enabled;
	}

	public void setScrollAnimated(boolean animated) {
		scrollAnimated = animated;
	}

	public void setTitleAnimated(boolean animated) {
		titleAnimated = animated;
	}

	/**
	 * Starts on the first page.
	 */
	public void initScreens() {
		currentScreen = 0;
		scrollTo(0, 0);
		if (titleView != null) {
			titleView.setCurrentTab(0);
		}
	}

	/**
	 * Lays the pages out again, keeping the current one in view.
	 */
	public void refreshScreens() {
		requestLayout();
		// The scroll is reset using the current width, as it stands before the requested layout
		// runs.
		scrollTo(currentScreen * pageWidth(), 0);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setCurrentScreen(int screen) {
		currentScreen = clamp(screen);
		// A running animation is stopped so that it cannot carry the view away from the page just
		// set; this path calls no listener.
		scroller.forceFinished(true);
		scrollTo(currentScreen * pageWidth(), 0);
		if (titleView != null) {
			titleView.setCurrentTab(currentScreen);
		}
	}

	public boolean isScrollFinished() {
		return scroller.isFinished();
	}

	/**
	 * Moves to the page, animated unless animations are off.
	 */
	public void snapToScreen(int screen) {
		int target = clamp(screen);
		// The listener hears the start with the page being left, then the select and the end with
		// the target.
		if (scrollListener != null) {
			scrollListener.onScrollStart(this, currentScreen);
		}
		currentScreen = target;
		// The distance is measured from where the view stands now, so a snap after a partial drag
		// covers only the rest.
		int dx = target * pageWidth() - getScrollX();
		if (scrollAnimated && dx != 0) {
			// The duration is the distance in pixels, capped at 500 ms: a 300 px move takes 300
			// ms, and a full 1100 px page takes 500 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 500));
			invalidate();
		} else {
			scroller.forceFinished(true);
			scrollTo(target * pageWidth(), 0);
		}
		if (titleView != null) {
			titleView.setCurrentTab(target);
		}
		if (scrollListener != null) {
			scrollListener.onScrollSelect(this, target);
			// Without animation the move is already done, so the end is reported here; otherwise
			// computeScroll reports it.
			if (scroller.isFinished()) {
				scrollListener.onScrollEnd(this, target);
			}
		}
		scrollEndPending = !scroller.isFinished();
	}

	private int clamp(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		if (cycleScroll) {
			// The double modulo keeps negatives in range: with 3 pages, -1 becomes (-1 % 3 + 3) %
			// 3 = 2, and 3 becomes 0.
			return (screen % count + count) % count;
		}
		// Without cycling, indices are pinned to the first and last page; with no children,
		// everything maps to 0.
		return Math.max(0, Math.min(count - 1, screen));
	}

	private int pageWidth() {
		// One page step is the view width plus the gap: 1080 px wide with a 20 px gap gives 1100.
		return getWidth() + screenGap;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			if (titleView != null && titleAnimated && pageWidth() > 0) {
				// The title gets the scroll as a page fraction: scrollX 550 with an 1100 px step
				// is 0.5, halfway between pages 0 and 1.
				titleView.onScroll((float) getScrollX() / pageWidth());
			}
			// Keeps the frame loop going until computeScrollOffset returns false.
			postInvalidate();
		} else if (scrollEndPending) {
			scrollEndPending = false;
			if (scrollListener != null) {
				scrollListener.onScrollEnd(this, currentScreen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child gets exactly the group's size, whatever it asks for.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i * (width + screenGap);
			child.layout(left, 0, left + width, b - t);
		}
		// When idle, the scroll is realigned to the current page so that a size change keeps it in
		// view; a running animation is left alone.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * (width + screenGap), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchScrollEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A press during a running animation is taken at once, so a moving page can be caught.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Otherwise the group takes over only once the finger has moved more than the touch
			// slop from the press, which leaves taps to the children.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchScrollEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event, the press included, goes into the tracker, so the release velocity covers
		// the whole gesture.
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing stops any running snap, so the page stays under the finger.
			scroller.forceFinished(true);
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving it 30 px left adds 30 to scrollX.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second. A rightward fling above the minimum goes back one
			// page and a leftward one goes forward one. A slower release goes to the nearest page:
			// scrollX 600 with an 1100 px step gives (600 + 550) / 1100 = 1.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int target = currentScreen;
			if (velocity > minFlingVelocity) {
				target--;
			} else if (velocity < -minFlingVelocity) {
				target++;
			} else if (pageWidth() > 0) {
				target = (getScrollX() + pageWidth() / 2) / pageWidth();
			}
			// The tracker is released after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			// snapToScreen handles a target of -1 or one past the end, clamping it or wrapping it
			// when cycling is on.
			snapToScreen(target);
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
