/*
 * Keeps one integer scroll in pixels, with page i at i * width. Touch drags the scroll to within
 * half a page past either end; release, or gotoPage, starts a timed animation that the owner must
 * advance by calling computeScroll each frame until it returns false. Every scroll change goes
 * through setScroll, which moves the listener view and reports to it, and every page change goes
 * through changePage.
 */
package com.elrilia.scroll.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.elrilia.scroll.effect.render.page.PageContainer;
import com.elrilia.scroll.effect.render.page.PageEffector;

/**
 * Scrolls an Android view through pages of its width: drag and fling, going to a page, and the
 * page arithmetic. The listener view is scrolled (scrollTo) with the scroll, and told of it.
 */
public class PageScroller {
	/** Fling speed (pixels per second) above which a flick turns the page. */
	static final int FLING_VELOCITY = 500;

	protected final Context context;
	protected final PageScrollListener listener;
	private PageEffector effector;
	private Interpolator interpolator = new DecelerateInterpolator(1.5f);
	private VelocityTracker velocityTracker;

	private boolean pagingEnabled = true;
	/**
	 * Starts as the system's scaled touch slop; a move must pass it before dragging begins.
	 */
	private int slop;
	private int duration = 500;
	private float friction = 1f;
	private int width;
	private int height;
	private int pageCount;
	private int currentPage;
	private int scroll;

	/**
	 * True when no animation runs; set again on touch down, so dragging is tracked apart.
	 */
	private boolean finished = true;
	/**
	 * Animation state written by gotoPage and read by computeScroll and finishScroll.
	 */
	private int scrollStart;
	private int scrollDelta;
	private long startTime;
	private int scrollDuration;
	private int dstPage;

	private float downX;
	private int downScroll;
	private boolean dragging;
	/**
	 * Set when a touch down stops a running animation, so a plain tap still settles on a page.
	 */
	private boolean interrupted;

	public PageScroller(Context context, PageScrollListener listener) {
		this.context = context;
		this.listener = listener;
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Clips the group's children to it, or not. */
	public static void applyClip(ViewGroup group, boolean clip) {
		group.setClipChildren(clip);
		group.setClipToPadding(clip);
	}

	public void setEffector(PageEffector effector) {
		this.effector = effector;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	public boolean isPagingEnabled() {
		return pagingEnabled;
	}

	public void setSlop(int slop) {
		this.slop = slop;
	}

	public void setDuration(int duration) {
		this.duration = Math.max(0, duration);
	}

	/** Scales how far a fling carries: below 1 it slows sooner. */
	public void setFriction(float friction) {
		// Used only to scale the release velocity before the FLING_VELOCITY check; at 0.5 an 800
		// px/s flick counts as 400 and does not turn the page.
		this.friction = friction;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Re-aligns the scroll to the current page at the new width.
		setScroll(currentPage * width);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPageCount(int count) {
		pageCount = Math.max(0, count);
		// Shrinking past the current page jumps to the last one; a count of 0 leaves the page as
		// is.
		if (currentPage >= pageCount && pageCount > 0) {
			setCurrentPage(pageCount - 1);
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getScrollPosition() {
		return scroll;
	}

	public boolean isFinished() {
		return finished && !dragging;
	}

	private int clampPage(int page) {
		// With 5 pages, 7 becomes 4 and -2 becomes 0; with none every page becomes 0.
		return Math.max(0, Math.min(page, Math.max(0, pageCount - 1)));
	}

	/** Shows the page at once. */
	public void setCurrentPage(int page) {
		// Stops any running animation without an onScrollFinish.
		finished = true;
		page = clampPage(page);
		setScroll(page * width);
		changePage(page);
	}

	private void changePage(int page) {
		if (page != currentPage) {
			int old = currentPage;
			currentPage = page;
			listener.onPageChanged(page, old);
		}
	}

	private void setScroll(int newScroll) {
		int old = scroll;
		scroll = newScroll;
		// A listener that is a View is scrolled along, keeping its vertical scroll.
		if (listener instanceof View) {
			((View) listener).scrollTo(scroll, ((View) listener).getScrollY());
		}
		if (old != scroll) {
			listener.onScrollChanged(scroll, old);
		}
		listener.requestRedraw();
	}

	/** Scrolls to the page in the set duration. */
	public void gotoPage(int page) {
		page = clampPage(page);
		dstPage = page;
		scrollStart = scroll;
		scrollDelta = page * width - scroll;
		scrollDuration = duration;
		startTime = SystemClock.uptimeMillis();
		boolean wasFinished = finished;
		finished = false;
		// onScrollStart only when idle, so retargeting a running animation does not repeat it.
		if (wasFinished) {
			listener.onScrollStart();
		}
		// No distance or no duration jumps straight to the end, which still sends onScrollFinish.
		if (scrollDelta == 0 || scrollDuration == 0) {
			finishScroll();
		} else {
			listener.requestRedraw();
		}
	}

	/** Advances the scroll to now; true while it goes on. */
	public boolean computeScroll() {
		if (finished) {
			return false;
		}
		long elapsed = SystemClock.uptimeMillis() - startTime;
		if (elapsed >= scrollDuration) {
			finishScroll();
			return false;
		}
		// From 0 at the start, width 1080 and delta 1080, 250 of 500 ms gives 1080 times the
		// interpolator's value at 0.5.
		float t = interpolator.getInterpolation(elapsed / (float) scrollDuration);
		setScroll(scrollStart + Math.round(scrollDelta * t));
		if (width > 0) {
			// The page changes midway: at width 1080 a scroll of 600 rounds to page 1.
			changePage(clampPage(Math.round(scroll / (float) width)));
		}
		return true;
	}

	private void finishScroll() {
		finished = true;
		// Snapping to the exact page position leaves no rounding residue from the last frame.
		setScroll(dstPage * width);
		changePage(dstPage);
		listener.onScrollFinish(currentPage);
	}

	/** Drags the pages with the touch; on release goes to the page the position or a fling picks. */
	public boolean onTouchEvent(MotionEvent event, int action) {
		if (!pagingEnabled || width <= 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final float x = event.getX();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				// Stops the animation where it is without finishing it.
				interrupted = !finished;
				finished = true;
				dragging = false;
				downX = x;
				downScroll = scroll;
				break;
			case MotionEvent.ACTION_MOVE : {
				float delta = downX - x;
				if (!dragging && Math.abs(delta) > slop) {
					dragging = true;
					listener.onScrollStart();
				}
				if (dragging) {
					int max = Math.max(0, (pageCount - 1) * width);
					// With width 1080 and 3 pages the scroll stays within -540 to 2700.
					setScroll(Math.max(-width / 2, Math.min(max + width / 2, downScroll + (int) delta)));
				}
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				// Units of 1000 give velocity in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity() * friction;
				velocityTracker.recycle();
				velocityTracker = null;
				boolean wasDragging = dragging;
				dragging = false;
				if (!wasDragging) {
					if (interrupted) {
						// An interrupted tap settles on the nearest page; a tap while idle does
						// nothing.
						gotoPage(Math.round(scroll / (float) width));
					}
					break;
				}
				int page = Math.round(scroll / (float) width);
				if (action == MotionEvent.ACTION_UP && Math.abs(velocity) > FLING_VELOCITY) {
					listener.onFlingStart();
					// Cancel never flings. At scroll 1300 and width 1080, a leftward fling
					// (negative velocity) picks floor(1.2) + 1 = 2, a rightward one ceil(1.2) - 1
					// = 1; gotoPage clamps the result.
					page = velocity < 0 ? (int) Math.floor(scroll / (float) width) + 1 : (int) Math.ceil(scroll / (float) width) - 1;
				}
				gotoPage(page);
				break;
			}
		}
		return true;
	}

	/** Draws the pages in view: through the effector when there is one, else side by side. */
	public void draw(Canvas canvas) {
		if (effector != null) {
			effector.draw(canvas);
			return;
		}
		drawPages(canvas);
	}

	/** Draws the page at or left of the scroll and, while between pages, the next one. */
	public void drawPages(Canvas canvas) {
		if (!(listener instanceof PageContainer) || width <= 0) {
			return;
		}
		PageContainer container = (PageContainer) listener;
		// At width 1080, scroll 1620 draws pages 1 and 2; an overscroll of -300 gives first = -1,
		// skipped, and draws only page 0.
		int first = (int) Math.floor(scroll / (float) width);
		if (first >= 0 && first < pageCount) {
			container.drawPage(canvas, first);
		}
		if (scroll % width != 0 && first + 1 >= 0 && first + 1 < pageCount) {
			container.drawPage(canvas, first + 1);
		}
	}
}
