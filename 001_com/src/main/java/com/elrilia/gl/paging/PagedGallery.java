/*
 * Runs a paged scroller, horizontal or vertical, on top of GalleryBase. handleTouch turns touch
 * events into drag scrolls through scrollBy. On release it picks a page from the fling or from the
 * nearest page, and settleToPage and animateToPage start an interpolated scroll that animateStep
 * plays back. Animation steps and direct page jumps go through scrollTo, which moves the PagedView
 * by the difference, recomputes currentPage and fires the view's callbacks. Layout values are
 * rebuilt by the chain setSize, updateLayout, setPageCount, setOverscroll, so a size or count
 * change must pass through it. An optional edge drawable is drawn with a parallax offset, and
 * install swaps between plain and circular galleries while carrying state across.
 */
package com.elrilia.gl.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;

public class PagedGallery extends GalleryBase {
	/**
	 * Fraction of a page the content may be dragged past either end; setOverscroll keeps it in [0,
	 * 0.5].
	 */
	protected float overscroll = 0.5f;
	/**
	 * Limits for scrollPosition during drags, derived in setOverscroll from pageSize and
	 * scrollLength.
	 */
	protected int minScroll, maxScroll;
	/**
	 * Cached reciprocals of the scroll range, page count and total length; each is 0 when its
	 * divisor would be 0.
	 */
	protected float invRange, invCount, invTotal;
	/**
	 * pageSize is pageWidth or pageHeight depending on orientation. scrollLength is the scroll
	 * position of the last page and totalLength covers all pages, e.g. pageSize 480 with 5 pages
	 * gives 1920 and 2400.
	 */
	protected int pageWidth, pageHeight, pageSize = 1, pageCount = 1, scrollLength, totalLength;
	/**
	 * targetPage is the page the last animation or setPage aimed at; currentPage is the page
	 * nearest scrollPosition, as rounded by wrapPage.
	 */
	protected int targetPage, currentPage;
	protected boolean overshooting;

	/**
	 * Position held before the latest scrollTo; isOutOfBounds tests this value, not the current
	 * one.
	 */
	protected int lastScroll;

	protected PagedView pgv;
	protected Interpolator defaultInterpolator, interpolator;

	/**
	 * touchPos is the touch coordinate along the scroll axis; the down values are captured at
	 * ACTION_DOWN and re-based when a drag starts.
	 */
	protected int touchPos, touchX, touchY;
	protected int downPage, downPos, downX, downY, downScroll;

	/**
	 * Fling speed along the scroll axis in pixels per second; animateToPage clears it once a
	 * scroll starts, so only the next animation is shortened by it.
	 */
	protected int velocity, velocityX, velocityY;
	protected FlingTracker velocityTracker;
	protected float pageFraction;

	protected int duration = 1000;
	protected int snapDuration = 500;
	boolean fitToPage = true;
	private float alpha = 1f;

	protected PorterDuffColorFilter colorFilter;

	protected Drawable edgeDrawable;
	protected Bitmap edgeBitmap;
	protected Paint paint;
	protected int spacing, edgeOffset, drawableWidth, drawableHeight;
	protected PageEffect pageEffect;

	protected boolean scrollEnabled = true;
	boolean bounceEnabled = true;
	/**
	 * bounceAmount is capped at 49 so overshootTension's table lookup stays in range;
	 * bounceCurrent is the amount applied to the interpolator.
	 */
	protected int bounceAmount = 49, bounceCurrent;

	protected boolean hidden;
	protected boolean circular;

	public PagedGallery(Context context, PagedView pgv) {
		this(context, pgv, null);
	}

	/**
	 * The tracker may be shared between galleries: copyState hands the old gallery's tracker to
	 * the new one.
	 */
	public PagedGallery(Context context, PagedView pgv, FlingTracker tracker) {
		super(context);
		assert (pgv != null);
		defaultInterpolator = DEFAULT_INTERPOLATOR;
		interpolator = defaultInterpolator;
		this.pgv = pgv;
		velocityTracker = tracker != null ? tracker : new FlingTracker();
	}

	/**
	 * Returns whether a redraw is needed. If the target is already reached with no animation in
	 * progress, it only resets state to 0 and reports the finish, and only when state was
	 * non-zero. Otherwise it starts a scroll of the remaining distance.
	 */
	protected boolean animateToPage(int page, int duration, Interpolator ipr) {
		boolean redraw;
		interpolator = ipr != null ? ipr : DEFAULT_INTERPOLATOR;
		targetPage = clampPage(page);

		// Distance still to travel, e.g. target page 2 with pageSize 480 and scrollPosition 900
		// gives 60.
		int scroll = targetPage * pageSize - scrollPosition;
		if (scroll == 0 && getAnimationProgress() == 0) {
			redraw = state != 0;
			if (state != 0) {
				state = 0;
				pgv.onScrollFinished(getTargetPage());
			}
		} else {
			redraw = true;
			pgv.onScrollStart();
			// The snap interpolator keeps its fixed duration; any other interpolator takes the
			// shorter of the given duration and the time matching the fling speed.
			if (velocity != 0 && interpolator != SNAP_INTERPOLATOR) {
				duration = Math.min(duration, computeDuration(scroll, velocity));
			}
			startScroll(scrollPosition, scroll, duration);
			pgv.onSettleStart();
			velocity = 0;
		}

		return redraw;
	}

	protected int clampPage(int page) {
		return Math.max(0, Math.min(page, pageCount - 1));
	}

	/**
	 * Takes a scroll position, not a page index, rounds it to the nearest page and wraps the
	 * result into [0, pageCount). With pageSize 480 and 5 pages, -800 gives (-560)/480 = -1, then
	 * 4; 2300 gives 2540/480 = 5, then 0; -300 truncates toward zero to 0.
	 */
	protected int wrapPage(int page) {
		int wrap = (page + pageSize / 2) / pageSize;
		wrap = (wrap + pageCount) % pageCount;
		while (wrap < 0) {
			wrap = (wrap + pageCount) % pageCount;
		}
		return wrap;
	}

	/**
	 * Estimates the interpolator's starting slope from its value at a tiny time (scaled back by
	 * 1e6), so the result is slope × distance / speed in milliseconds. A linear curve moving 480
	 * px at 2400 px/s gives 200 ms; the abs makes the sign of either argument irrelevant.
	 */
	protected int computeDuration(int scroll, int velocity) {
		return (int) Math.abs(interpolator.getInterpolation(1e-6f) * 1e6f * scroll * 1000f / velocity);
	}

	protected boolean settleToPage(int page, int duration) {
		Interpolator ipr = defaultInterpolator;
		// When the content is already dragged past an end and the requested page is that end, the
		// scroll uses the snap interpolator and snapDuration instead of the default curve.
		if (scrollPosition < 0 && page <= 0) {
			page = 0;
			duration = snapDuration;
			ipr = SNAP_INTERPOLATOR;
		} else if (scrollPosition >= scrollLength && page >= pageCount - 1) {
			page = pageCount - 1;
			duration = snapDuration;
			ipr = SNAP_INTERPOLATOR;
		}
		return animateToPage(page, duration, ipr);
	}

	public final Interpolator getDefaultInterpolator() {
		return defaultInterpolator;
	}

	public final int getPageWidth() {
		return pageWidth;
	}

	public final int getPageHeight() {
		return pageHeight;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final int getScrollOffset() {
		// Positive when scrollPosition lies before the start of currentPage, e.g. currentPage 2,
		// pageSize 480, scrollPosition 900 gives 60.
		return currentPage * pageSize - scrollPosition;
	}

	public float getAlpha() {
		return alpha;
	}

	public boolean isCircular() {
		return circular;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Get the second page partly visible while scrolled between two pages, or -1 if settled on a page
	 * 
	 * @return the following visible page or -1
	 */
	public int getAdjacentPage() {
		int page = currentPage;
		int offset = getScrollOffset();

		if (offset == 0) {
			page = -1;
		} else {
			// A positive offset leaves currentPage as the trailing page; a negative one makes
			// currentPage + 1 trailing. At scrollPosition 900 (currentPage 2, offset 60) this
			// returns 2.
			if (offset < 0) {
				page++;
			}
			if (page < 0 || page >= pageCount) {
				page = -1;
			}
		}

		return page;
	}

	/**
	 * Get the first page visible at the current scroll position, or -1 if it is out of range
	 * 
	 * @return the first visible page or -1
	 */
	public int getSettledPage() {
		int page = currentPage;

		int offset = getScrollOffset();

		// A positive offset means the view starts inside the previous page; at scrollPosition 900
		// this returns 1.
		if (offset > 0) {
			page--;
		}

		if (page < 0 || page >= pageCount) {
			page = -1;
		}

		return page;
	}

	public int getTargetPage() {
		return targetPage;
	}

	public void setOverscroll(float overscroll) {
		finishAnimation();
		if (this.overscroll != overscroll) {
			this.overscroll = Math.max(0, Math.min(overscroll, 0.5f));
			// Bounds stay within half a page beyond either end, and maxScroll stops one pixel
			// short so wrapPage never rounds to a page past the last. With pageSize 480 and
			// scrollLength 1920 at 0.5, the range is -240 to 2159, and wrapPage(2159) is 4.
			minScroll = Math.max(-(int) (pageSize * overscroll), -pageSize / 2);
			maxScroll = Math.min(scrollLength + (int) (pageSize * overscroll), scrollLength + pageSize / 2 - 1);
			maxScroll = Math.max(minScroll, maxScroll);
			invRange = maxScroll > minScroll ? 1.f / (maxScroll - minScroll) : 0;
			// Re-applies the target page's position under the new bounds; after copyState this
			// moves a fresh gallery to the copied targetPage.
			scrollTo(getTargetPage() * pageSize);
		}
	}

	/**
	 * Halves the drag step as resistance, then limits it so the result stays within [minScroll,
	 * maxScroll]. From -200, a step of -100 becomes -50, then is cut to -40 to stop at -240.
	 */
	protected int clampScroll(int scroll) {
		scroll /= 2;
		scroll = Math.max(minScroll - scrollPosition, Math.min(scroll, maxScroll - scrollPosition));
		return scroll;
	}

	@Override
	protected void scrollTo(int position) {
		// Updated even when the position does not change.
		pageFraction = (float) position / pageSize;

		lastScroll = scrollPosition;
		scrollPosition = position;
		// An unchanged position falls through to the base class. Otherwise the view moves first,
		// then the position callback fires, then the page callback fires if the rounded page
		// changed.
		if (scrollPosition != lastScroll) {

			if (orientation == 0) {
				pgv.scrollBy(scrollPosition - lastScroll, 0);
			} else {
				pgv.scrollBy(0, scrollPosition - lastScroll);
			}
			pgv.onScrollPositionChanged(scrollPosition, lastScroll);
			int old = currentPage;
			currentPage = wrapPage(scrollPosition);
			if (currentPage != old) {
				pgv.onPageChanged(currentPage, old);
			}
		} else {
			super.scrollTo(position);
		}
	}

	@Override
	public void scrollBy(int delta) {
		int position = scrollPosition + delta;
		// Resistance applies only when the new position would fall outside [0, scrollLength); a
		// step that ends at 0 only triggers a redraw.
		if (position < 0 || position >= scrollLength) {
			delta = clampScroll(delta);
		}

		if (delta == 0) {
			redraw();
		} else {
			super.scrollBy(delta);
		}
	}

	@Override
	protected void animateStep(float time) {
		float v = interpolator.getInterpolation(time);
		// Once time has elapsed the exact animEnd is used, so rounding of animDelta × v can't
		// leave the scroll a pixel short.
		int pos = isTimeElapsed() ? animEnd : animStart + Math.round(animDelta * v);
		// True while an overshoot curve has carried the scroll past its end but time remains.
		overshooting = !isTimeElapsed() && v > 1.f;
		scrollTo(pos);
		if (isFinished()) {
			// isOutOfBounds reads the position before this step, so the effect is told it settled
			// only when that position was inside the content.
			if (!isOutOfBounds() && pageEffect != null) {
				pageEffect.onSettled();
			}
			pgv.onScrollFinished(getTargetPage());
		}
	}

	@Override
	protected void redraw() {
		pgv.invalidate();
	}

	public void setEdgeDrawable(Drawable drawable) {
		setEdgeDrawable(drawable, true);
	}

	public void setEdgeDrawable(Drawable drawable, boolean autoClear) {
		if (edgeDrawable != null && edgeDrawable != drawable && autoClear && edgeDrawable instanceof GLDrawable) {
			((GLDrawable) edgeDrawable).clear();
		}
		edgeDrawable = drawable instanceof BitmapDrawable ? new BitmapGLDrawable((BitmapDrawable) drawable) : drawable;
		edgeBitmap = null;
		if (edgeDrawable != null) {
			drawableWidth = edgeDrawable.getIntrinsicWidth();
			drawableHeight = edgeDrawable.getIntrinsicHeight();
			edgeDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
			updateEdgePosition();
		}
	}

	protected void updateEdgePosition() {
		// Centers the edge drawable against the page height. With spacing 0, a 900 px drawable and
		// an 800 px page at alpha 1, the offset is 50, and the draw methods place it at y = -50.
		edgeOffset = (int) ((spacing + drawableHeight - pageHeight / alpha) / 2.0f);
	}

	public void setInterpolator(Interpolator ipr) {
		// Replaces the default curve as well as the current one, so later settles use it too.
		defaultInterpolator = interpolator = ipr != null ? ipr : DEFAULT_INTERPOLATOR;
	}

	public void setFitToPage(Boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	protected int getPageOffset(int page) {
		// With fitToPage, maps the scroll range [minScroll, maxScroll] linearly onto [0,
		// drawableWidth - pageWidth] for parallax. A 960 px drawable and 480 px page over
		// -240..2159 gives 480 × 1200 / 2399 + 0.5, which is 240, at scroll 960. Otherwise the
		// drawable stays centered.
		return fitToPage ? (int) ((drawableWidth - pageWidth) * (page - minScroll) * invRange + 0.5f)
				: (drawableWidth - pageWidth) / 2;
	}

	public int getScrollFraction() {
		// Clamps the position into the content, then divides by the page count, e.g. 1920 with 5
		// pages gives 384.
		int position = Math.max(0, Math.min(scrollPosition, scrollLength));
		return (int) (position * invCount + 0.5f);
	}

	protected void updateLayout() {
		// scrollPosition is zeroed directly, bypassing scrollTo, so the view's own scroll must be
		// undone by hand to match.
		scrollPosition = 0;
		if (orientation == 0) {
			pageSize = pageWidth;
			pgv.scrollBy(-pgv.getScrollX(), 0);
		} else {
			pageSize = pageHeight;
			pgv.scrollBy(0, -pgv.getScrollY());
		}

		if (pageEffect != null) {
			pageEffect.onSizeChanged(pageWidth, pageHeight, orientation);
		}

		int count = pageCount;
		// A sentinel count defeats setPageCount's equality check, so the lengths and bounds are
		// rebuilt for the new pageSize.
		pageCount = -1;
		setPageCount(count);
	}

	public void setSize(int width, int height) {
		finishAnimation();
		// Non-positive sizes are ignored, which keeps pageSize above 0.
		if ((pageWidth != width || pageHeight != height) && width > 0 && height > 0) {
			pageWidth = width;
			pageHeight = height;
			updateEdgePosition();
			updateLayout();
		}
	}

	public void setPageCount(int count) {
		// A count of 0 or less is ignored, which keeps wrapPage's modulus and clampPage's upper
		// bound valid.
		if (pageCount != count && count > 0) {
			pageCount = count;
			finishAnimation();

			invCount = pageCount > 0 ? 1.0f / pageCount : 0.0f;

			scrollLength = pageSize * (pageCount - 1);
			totalLength = pageSize * pageCount;
			invTotal = totalLength > 0 ? 1.0f / totalLength : 0.0f;

			float prevOverscroll = overscroll;
			// A sentinel value makes setOverscroll see a change and recompute the bounds for the
			// new lengths.
			overscroll = -1;
			setOverscroll(prevOverscroll);
		}
	}

	public void setDuration(int duration) {
		this.duration = Math.max(1, duration);
	}

	public boolean isOutOfBounds() {
		return lastScroll < 0 || lastScroll >= scrollLength;
	}

	public void setPage(int page) {
		finishAnimation();
		targetPage = page;
		// The page is not clamped here. At page 0 with scrollPosition already 0, scrollTo would
		// take its unchanged branch and leave currentPage stale, so the page is set and reported
		// directly.
		if (targetPage == 0 && scrollPosition == 0) {
			int prevVal = currentPage;
			currentPage = 0;
			if (currentPage != prevVal) {
				pgv.onPageChanged(currentPage, prevVal);
			}
		} else {
			scrollTo(targetPage * pageSize);
		}
	}

	public void setBounceAmount(int bounce) {
		bounceAmount = Math.max(0, Math.min(bounce, 49));
		setBounce(bounceAmount);
	}

	public void setBounce(int bounce) {
		// With bounce enabled, the requested amount is capped by the page effect's maximum only
		// when it equals bounceAmount. With bounce disabled, only a request equal to bounceAmount
		// is applied. The result never exceeds bounceAmount.
		if (bounceEnabled || bounce == bounceAmount) {
			int newBounce = bounceEnabled && bounce == bounceAmount && pageEffect != null ? Math.min(bounce,
					pageEffect.getMaxBounce()) : bounce;
			newBounce = Math.min(newBounce, bounceAmount);
			if (bounceCurrent != newBounce) {
				bounceCurrent = newBounce;
				// A bounce of 0 restores the default curve. Either way setInterpolator also
				// replaces defaultInterpolator.
				if (newBounce <= 0) {
					setInterpolator(DEFAULT_INTERPOLATOR);
				} else {
					float tension = overshootTension(newBounce);
					setInterpolator(new OvershootInterpolator(tension));
				}
			}
		}
	}

	/*
	 * Overshoot tension for a bounce amount in [0, 49], linearly interpolated
	 * between table entries spaced 5 apart.
	 */
	private static float overshootTension(int bounceAmount) {
		float[] t = { 0.0f, 1.1652954f, 1.7015402f, 2.1642938f, 2.5923889f, 3.0f, 3.3940518f, 3.7784798f,
				4.155745f, 4.5274878f, 4.8948593f };
		int amount = Math.max(0, Math.min(bounceAmount, 49));
		// Amount 49 gives index 9 and fraction 0.8, blending entries 9 and 10; the clamp to 49
		// keeps index + 1 within the table's last entry.
		int index = amount / 5;
		float v = t[index];
		return v + (t[index + 1] - t[index]) * (amount / 5.f - index);
	}

	@Override
	public boolean handleTouch(MotionEvent event, int action) {
		int moveBy = 0;

		touchX = (int) event.getX();
		touchY = (int) event.getY();
		int currentTouchPos = orientation == 0 ? touchX : touchY;

		// Positive when the finger moves toward lower coordinates.
		int delta = touchPos - currentTouchPos;
		touchPos = currentTouchPos;

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// The slop applies only when the event's own masked action matches the action
				// passed in; otherwise it is 0 and the first move starts a drag.
				activeTouchSlop = (event.getAction() & MotionEvent.ACTION_MASK) == action ? touchSlop : 0;
				velocityTracker.addMovement(event);
				downPos = touchPos;
				downX = touchX;
				downY = touchY;
				downScroll = scrollPosition;
				downPage = currentPage;
				// a touch interrupts a running animation
				if (state == 1) {
					state = 3;
					pgv.onScrollInterrupted();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				velocityTracker.addMovement(event);
				// On the move that crosses the slop, moveBy stays 0, so the content follows the
				// finger only from the next event onward.
				if (state != 2 && Math.abs(touchPos - downPos) >= activeTouchSlop) {
					downPos = touchPos;
					downX = touchX;
					downY = touchY;

					startDragging();
					pgv.onScrollStart();
				} else {
					moveBy = delta;
				}
				if (state == 2) {
					scrollBy(moveBy);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				velocityX = (int) velocityTracker.getXVelocity();
				velocityY = (int) velocityTracker.getYVelocity();

				velocity = orientation == 0 ? velocityX : velocityY;
				velocityTracker.clear();

				// An interrupted animation is turned into a drag so the release settles through
				// the same path.
				if (state == 3) {
					startDragging();
					pgv.onScrollStart();
				}
				// A positive velocity pointing back to the previous page counts only if the finger
				// ended at or past where it went down, and likewise forward.
				if (velocity > minFlingVelocity && downPos <= currentTouchPos) {
					settleToPage(downPage - 1, duration);
				} else if (velocity < -minFlingVelocity && downPos >= currentTouchPos) {
					settleToPage(downPage + 1, duration);
				} else {
					// Without a fling, the scroll snaps to the nearest page (scrollPosition 1000
					// with pageSize 480 gives page 2). Setting velocity to the minimum fling speed
					// still lets computeDuration cap the duration.
					velocity = minFlingVelocity;
					return settleToPage(wrapPage(scrollPosition), duration);
				}
				break;
			}
			default:
				return moveBy != 0;
		}

		return true;
	}

	@Override
	public boolean drawPages(Canvas canvas) {
		boolean overdraw;

		// Advances any running animation before the effect draws; the result is true when there
		// are no pages or the effect reports it drew.
		updateAnimation();

		overdraw = (pageCount < 1 || (pageEffect != null && pageEffect.draw(canvas)));

		return overdraw;
	}

	public boolean drawEdgeAtOffset(Canvas canvas, int scroll) {
		boolean drawn = true;

		if (!hidden && edgeDrawable != null) {
			int x = -getPageOffset(scroll);
			int y = -edgeOffset;
			if (orientation == 0) {
				// Adding scrollPosition cancels the view's scroll, so only the parallax offset
				// moves the edge.
				x += scrollPosition;
			} else {
				y += scrollPosition;
			}

			// A recycled cached bitmap drops both the bitmap and the drawable and reports nothing
			// drawn.
			if (edgeBitmap != null && edgeBitmap.isRecycled()) {
				edgeBitmap = null;
				edgeDrawable = null;
				drawn = false;
			} else {
				if (edgeBitmap != null) {
					canvas.drawBitmap(edgeBitmap, x, y, paint);
				} else {
					canvas.translate(x, y);
					// The color filter is set only for this draw and cleared afterwards, and the
					// translate is reversed so the canvas is left as it was given.
					if (colorFilter != null) {
						edgeDrawable.setColorFilter(colorFilter);
					}
					edgeDrawable.draw(canvas);
					if (colorFilter != null) {
						edgeDrawable.setColorFilter(null);
					}
					canvas.translate(-x, -y);
				}
			}
		} else {
			drawn = false;
		}

		return drawn;
	}

	public boolean drawEdgeAtPage(Canvas canvas, int page) {
		boolean drawn = true;

		if (!hidden && edgeDrawable != null) {
			// Unlike drawEdgeAtOffset, the view's scroll is not cancelled here; the offset is that
			// of the clamped page's scroll position.
			int x = -getPageOffset(clampPage(page) * pageSize);
			int y = -edgeOffset;

			if (edgeBitmap != null && edgeBitmap.isRecycled()) {
				edgeBitmap = null;
				edgeDrawable = null;
				drawn = false;
			} else {
				if (edgeBitmap != null) {
					canvas.drawBitmap(edgeBitmap, x, y, paint);
				} else {
					canvas.translate(x, y);
					if (colorFilter != null) {
						edgeDrawable.setColorFilter(colorFilter);
					}
					edgeDrawable.draw(canvas);
					if (colorFilter != null) {
						edgeDrawable.setColorFilter(null);
					}
					canvas.translate(-x, -y);
				}
			}
		} else {
			drawn = false;
		}

		return drawn;
	}

	void release() {
	}

	@Override
	public void finishAnimation() {
		// Acts only in state 1, the running animation, and then runs the final step so the scroll
		// lands exactly at its end and the finish callbacks fire.
		if (state == 1) {
			super.finishAnimation();
			animateStep(1.0f);
		}
	}

	public void setPageEffect(PageEffect pageEffect) {
		PageEffect prevEffect = this.pageEffect;
		this.pageEffect = pageEffect;
		// The old effect is detached before the new one is attached; setting the same effect again
		// calls onAttached once more without a detach.
		if (prevEffect != this.pageEffect && prevEffect != null) {
			prevEffect.onDetached();
		}
		if (this.pageEffect != null) {
			this.pageEffect.onAttached(pgv);
		}
	}

	private static void copyState(PagedGallery from, PagedGallery to) {
		// Raw fields are copied first because setSize runs updateLayout and setPageCount, which
		// read orientation and pageCount. setOverscroll then scrolls the new gallery to the copied
		// targetPage.
		to.targetPage = from.getTargetPage();

		to.spacing = from.spacing;
		to.overscroll = from.overscroll;

		to.pageCount = from.pageCount;
		to.orientation = from.orientation;
		to.touchSlop = from.touchSlop;
		to.minFlingVelocity = from.minFlingVelocity;
		to.maxFlingVelocity = from.maxFlingVelocity;

		to.velocityTracker = from.velocityTracker;

		to.scrollEnabled = from.scrollEnabled;

		to.hidden = from.hidden;

		to.setSize(from.pageWidth, from.pageHeight);
		to.setInterpolator(from.getDefaultInterpolator());
		to.setDuration(from.duration);
		to.setPageEffect(from.pageEffect);
		to.setListener(from.listener);
		to.setEdgeDrawable(from.edgeDrawable);
		to.setHidden(from.hidden);
		to.setBounceAmount(from.bounceAmount);
		to.setFitToPage(from.fitToPage);
	}

	public static void install(PagedView pgv, boolean circular) {
		if (pgv != null) {
			PagedGallery gy = pgv.getGallery();
			// A new gallery is built only when none exists or the circular mode differs; the old
			// one is released after its state is copied.
			if (gy == null || gy.isCircular() != circular) {
				PagedGallery newGy = circular ? new CircularPagedGallery(null, pgv) : new PagedGallery(null, pgv);
				pgv.setGallery(newGy);
				if (gy != null) {
					copyState(gy, newGy);
					gy.release();
				}
			}
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
