/*
 * Draws a draggable page indicator on a GL layout. It follows scroll progress along a vertical
 * track, lets the user slide it to pick a page or drag it freely to snap to the left or right
 * edge, and hosts a SmartMenu child that opens on a tap. onTouchEvent sets dragState and either
 * reports pages through IndicatorListener or starts a snap or fling animation. dispatchDraw turns
 * the drawing time elapsed since startTime into a 0..1 progress and hands it to each animate
 * method whose flag is set. Every animation shares startTime, duration and the animFrom/animTo
 * fields, so starting one resets the timing of any other. Sizes and bounds come from updateLayout
 * on each size change, and showIndicator is deferred until the first one.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.util.DeviceUtils;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLLinearLayout;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.go.gl.view.GLView;

public class SmartIndicator extends GLLinearLayout {
	IndicatorListener listener;
	private VelocityTracker velocityTracker;
	/**
	 * Three dp converted to pixels once at class load; vertical movement beyond it turns a press
	 * into a slide.
	 */
	private static final int touchSlop = ScreenUtil.dpToPx(3.0F);
	private GLDrawable drawable;
	/**
	 * A currentX of 0 or viewWidth puts the center on a screen edge, so half the item is off
	 * screen; drawIndicator subtracts half the item size to get the top-left corner.
	 */
	int currentX, currentY; // center position
	/**
	 * Raw coordinates of the last ACTION_DOWN; snapToSide returns the indicator to touchDownY +
	 * touchOffsetY, and onSizeChanged rewrites touchDownY during a free drag to keep that target
	 * on the current page.
	 */
	float touchDownX, touchDownY;
	private int viewWidth;
	private int side = 0; // side of indicator, 0 is left, other is right
	private int bottomInset;
	private int defaultBottomInset;
	private int trackHeight; // height of indicator track
	int itemWidth; // width of indicator item
	int itemHeight; // height of indicator item
	private int duration;
	/**
	 * ACTION_MOVE also swallows moves when the value is 3.
	 */
	int dragState = 0; // 0 := idle, 1 := sliding along the track, 2 := dragged freely
	private float pageStep; // in [0, 1], for example
							// pageStep[3] = (pageCount-1) / pageCount = 2 / 3
	private int pageCount;
	int currentPage;
	// top & bottom bounds of the indicator track
	private int topBound, bottomBound;
	/**
	 * Offset from the finger to the indicator center at ACTION_DOWN, added to later touch points
	 * so the indicator does not jump under the finger.
	 */
	private float touchOffsetX, touchOffsetY;
	/**
	 * Set once the finger strays more than itemHeight from the current center in X or Y.
	 */
	boolean moved = false;
	// Animation flags
	private boolean scaleAnimating = false; // when indicator grow or shrink...
	private boolean snapAnimating = false; // snap to side
	private boolean showAnimating = false;
	private boolean hideAnimating = false;
	private boolean edgeAnimating = false; // move off screen
	private boolean centerAnimating = false; // move back into screen
	private boolean flinging = false; // fling like scroller
	private boolean settled = false; // parked a quarter off screen
	private float scale = 1.0f;
	private float scaleFrom = 1.3f;
	private boolean sideChanged = false;
	private float flingStartY = 0, flingVelocity = 0, flingDeceleration = 0;
	// >=0 indicating an smooth overscroll happening
	int overshoot = -1;
	// set on the first onSizeChanged() callback, indicating
	// the indicator has initialized completely;
	private boolean laidOut = false;
	// deferred call showIndicator(true)
	private boolean pendingShow = false;
	// clamp to the indicator track and draw overscroll
	private boolean snapEnabled = true;
	SmartMenu menu;
	boolean menuShowing = false;
	boolean menuHiding = false;
	// open the menu once the indicator has moved back on screen
	private boolean hideDeferred = false;
	ActionCallback callback = null;
	private boolean autoHideLocked = false;
	boolean visibleFlag = true;
	boolean busy = false;
	private int menuWidth;
	private int menuEditHeight;
	/**
	 * Used only by animateSnap, for both the shrink and the move back to the edge.
	 */
	private Interpolator damping = new DampingInterpolator(2, 0.3f);
	private boolean restoring = false;
	/**
	 * A value of -1 makes the next dispatchDraw take the current drawing time as the start, so
	 * each animation starter sets -1 and then invalidates.
	 */
	private long startTime;
	private float animFromX, animToX, animFromY, animToY;

	public SmartIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The menu is created first and added as a child; loadSettings then reads the side and
		// sizes the item.
		initMenu();
		loadSettings(context);
		setOnLongClickListener(new IndicatorLongClickListener(this));
		setHapticFeedbackEnabled(false);
	}

	private void initMenu() {
		drawable = GLDrawable.getDrawable(getResources(),
				R.drawable.smart_indicator);
		if (ModelFlags.getModel()) {
			menu = new SmartMenu(getContext(), "scene");
		} else {
			menu = new SmartMenu(getContext(), "classis");
		}
		addView(menu);
		// Starts hidden; dispatchDraw draws it only while it reports itself visible.
		menu.setVisibility(GLView.INVISIBLE);
	}

	private void loadSettings(Context context) {
		side = LauncherApplication.getSettingsManager().getIndicatorSide();
		defaultBottomInset = LayoutMetrics.getInstance(mContext).paddingBottom;

		// load bottom distance from settings
		bottomInset = LauncherApplication.getSettingsManager().getScreenSettings().isFullScreen() ? 0 : defaultBottomInset;

		// item width derives from the icon size
		if (DeviceUtils.isTablet(context)) {
			// Integer math multiplies before dividing, so a 48 px icon gives 64 px and a 50 px
			// icon gives 66 px.
			itemWidth = context.getResources().getDimensionPixelSize(
					R.dimen.app_icon_size_pad)
					* 4 / 3;
		} else {
			itemWidth = context.getResources().getDimensionPixelSize(
					R.dimen.app_icon_size)
					* 4 / 3;
		}
		// item height is computed in updateLayout()

		menuWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.smart_menu_width);
		menuEditHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.smart_menu_edit_height);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Example: with duration 200 and 50 ms elapsed, progress is 0.25; after 200 ms it clamps
		// to exactly 1, the value each animate method checks to clear its flag. A duration of 0
		// gives 1 at once.
		final boolean anyAnimating = scaleAnimating || snapAnimating
				|| showAnimating || hideAnimating || edgeAnimating
				|| centerAnimating || flinging;
		float animateProgress = 0;
		if (anyAnimating) {
			if (startTime == -1)
				startTime = getDrawingTime();
			final long millis = getDrawingTime() - startTime;
			float total = duration != 0 ? (float) millis / duration : 1;
			animateProgress = Math.max(0, Math.min(total, 1));
		}
		// Several animations may run in one frame on the same progress; later calls overwrite
		// currentX, currentY or scale set by earlier ones.
		if (scaleAnimating)
			animateScale(animateProgress);
		if (snapAnimating)
			animateSnap(animateProgress);
		if (showAnimating)
			animateSlideIn(animateProgress);
		if (hideAnimating)
			animateHide(animateProgress);
		if (edgeAnimating)
			animateToEdge(animateProgress);
		if (centerAnimating)
			animateToCenter(animateProgress);
		if (flinging)
			animateFling(animateProgress);
		drawIndicator(canvas, currentY);
		// During overscroll a second copy is drawn at the opposite end of the track, so the two
		// clipped halves look like the indicator wrapping around.
		if (overshoot != -1)
			drawIndicator(canvas, overshoot);
		if (menu != null && menu.isVisible()) {
			// Drawn after the indicator so the menu covers it.
			drawChild(canvas, menu, getDrawingTime());
		}
	}

	private void drawIndicator(GLCanvas canvas, int currentY) {
		// The clip is applied before the scale, so clipToBounds works in unscaled item
		// coordinates; the scale pivots on the item center, and restoring to the saved count
		// undoes translate, clip and scale together.
		int save = canvas.save();
		canvas.translate(currentX - itemWidth / 2, currentY - itemHeight / 2);
		if (snapEnabled)
			clipToBounds(canvas, currentY);
		canvas.scale(scale, scale, itemWidth / 2, itemHeight / 2);
		drawable.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Keep in mind that we are still layouting...
		// Do positioning in onSizeChanged()
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Triggers when we are layouted or width/height changed
		super.onSizeChanged(w, h, oldw, oldh);
		// An interrupted slide is dropped mid-way; updateLayout below re-derives currentX from
		// visibility and settled instead.
		if (edgeAnimating || showAnimating || centerAnimating) {
			// Don't interrupt hide, safe to assume the indicator is showing
			scheduleAutoHide();
			edgeAnimating = false;
			showAnimating = false;
			centerAnimating = false;
		}
		if (hideAnimating) {
			// interrupt hiding
			hideAnimating = false;
			// Becoming invisible here makes updateLayout place the indicator fully off screen.
			setVisibility(GLView.INVISIBLE);
		}
		updateLayout();
		// The pending show waits for this first call because trackHeight, viewWidth and the bounds
		// are zero before it.
		if (!laidOut) {
			laidOut = true;
			if (pendingShow) {
				showIndicator(true);
			}
		}
		if (dragState == 2) { // recompute the touch origin for the new size
			// Integer division by pageCount, then the center of the current page's slot minus the
			// offset, so snapToSide's target Y stays on that page after a resize.
			touchDownY = (int) (trackHeight / pageCount * (currentPage + 0.5))
					- touchOffsetY;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called first so the base view still sees the events it uses for long-click detection.
		super.onTouchEvent(event);
		// touches are swallowed while a gesture lock is held or the menu hides
		if (GestureLock.touchLocked || GestureLock.scrollLocked || GestureLock.dragLocked
				|| GestureLock.screenLocked || menuHiding) {
			return true;
		}

		// A touch during a fling only stops it; no page is selected and no auto-hide is scheduled.
		if (flinging) {
			cancelFling();
			return true;
		}
		if (showAnimating || hideAnimating) {
			// Returning false while sliding in or out lets the touch go to views below.
			return false;
		}
		int action = event.getAction();
		// While pressed, every event other than a new DOWN is swallowed, and the finger lift
		// clears the flag.
		if (pressed) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				pressed = false;
				return true;
			}
			if (action != MotionEvent.ACTION_DOWN) {
				return true;
			}
		}
		if (busy) {
			return true;
		}
		if (menuShowing) {
			// Lifting the finger while the menu opens dismisses it with animation.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dismissMenu(true);
			}
			return true;
		}
		if (isMenuOpen()) {		
			// With the menu open only the down position is recorded; the indicator itself does not
			// react.
			if (action == MotionEvent.ACTION_DOWN) 
			{
				touchDownX = event.getX();
				touchDownY = event.getY();	
			}
			return true;
		}
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		// raw*: the touch point; x/y: the indicator's center derived from it
		float rawX = event.getX();
		float rawY = event.getY();
		float x = rawX + touchOffsetX;
		float y = rawY + touchOffsetY;
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				dragState = 0; // back to idle state
				moved = false;
				touchDownX = rawX;
				touchDownY = rawY;
				// only touches on the indicator are handled
				if (Math.abs(rawX - (viewWidth * side)) > itemWidth / 2
						|| Math.abs(rawY - currentY) > itemHeight / 2) {
					// not touching the indicator
					cancelLongPress();
					return false;
				}
				touchOffsetX = currentX - rawX;
				touchOffsetY = currentY - rawY;
				// Pulls a parked indicator back to its docked X before any slide.
				restoreMenuPosition();
				if (pressed)
					hideDeferred = true;
				visibleFlag = true;
				GestureLock.indicatorPressed = true;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (dragState == 0 || dragState == 1) {
					// detectFling also runs computeCurrentVelocity, so the Y velocity read below
					// is in pixels per 100 ms.
					if (detectFling(event)) {
						startFling();
					} else {
						if (!snapEnabled) { // keep the indicator inside the track
							currentY = (int) y;
							if (y < topBound)
								currentY = topBound;
							if (y > bottomBound)
								currentY = bottomBound;
						}
						if (listener != null) {
							// Page from the slot height. Example: trackHeight 1800 and 5 pages
							// give 360 per slot, so currentY 900 selects page 2.
							int page = currentY
									/ (trackHeight / pageCount);
							// Past the ends of the track, wrap around in the
							// direction of the swipe.
							if (pageCount > 2) {
								if (currentY < topBound) {
									float speed = velocityTracker
											.getYVelocity();
									if (speed < 0)
										page = pageCount - 1;
								} else if (currentY > bottomBound) {
									float speed = velocityTracker
											.getYVelocity();
									if (speed > 0)
										page = 0;
								}
							}
							listener.onIndexSelected(page);
						}
						// Taps always schedule auto-hide; slides do so only while auto-hide is
						// unlocked.
						if (dragState == 0
								|| (dragState == 1 && !autoHideLocked))
							scheduleAutoHide();
						hideDeferred = false;
						// True when the center is past a screen edge, as when parked a quarter off
						// screen; animateToCenter then opens the menu once the indicator is back.
						hideDeferred |= currentX < 0
								|| currentX > viewWidth;
						// Only a tap on an indicator already on screen opens the menu at once.
						if (hideDeferred == false && dragState == 0
								&& !autoHideLocked) {
							openMenu();
						}
					}
				} else if (dragState == 2) { // drag finish, snap to edge
					snapToSide();
				}
				cancelLongPress();
				dragState = 0; // back to idle state
				if (action == MotionEvent.ACTION_UP)
					consumeFirstUseFlag();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				switch (dragState) {
					case 0:
					case 1:
						// start sliding once past the touch slop
						if (dragState == 0
								&& Math.abs(rawY - touchDownY) > touchSlop) {
							dragState = 1;
							cancelLongPress();
							// onUpdate fires once per slide, on crossing the slop, and only if the
							// finger is inside the track.
							if (listener != null && y >= topBound
									&& y <= bottomBound) {
								listener.onUpdate();
							}
						}
						if (Math.abs(rawX - currentX) > itemHeight
								|| Math.abs(rawY - currentY) > itemHeight) {
							moved = true;
						}
						if (listener != null && dragState == 1) {
							// 0 at topBound and 100 at bottomBound, beyond that range outside the
							// track. Example: bounds 180 and 1620 with y 900 give 50.
							float progress = (y - topBound)
									/ (bottomBound - topBound) * 100;
							listener.onOffsetChanged(progress);
						}
						break;
					case 2: // follow the finger
						// The center follows the finger, keeping the offset taken at the press.
						currentX = (int) x;
						currentY = (int) y;
						break;
					case 3:
						return true;
				}
				break;
			}
		}
		invalidate();
		return true;
	}

	/**
	 * The count must be positive; zero makes the integer divisions throw ArithmeticException.
	 */
	public void setPageCount(int count) {
		pageCount = count;
		pageStep = (pageCount - 1) * 1.0f / pageCount;
		// The bounds are the centers of the first and last slots. Example: trackHeight 1800 and 5
		// pages give pageStep 0.8, topBound 180 and bottomBound 1620.
		topBound = trackHeight / (pageCount * 2);
		bottomBound = trackHeight - topBound;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		if (dragState != 2)
			currentY = (int) (trackHeight / pageCount * (page + 0.5));
		overshoot = -1;
	}

	public void setPageIndex(int page) {
		// Stores the index without moving the indicator.
		currentPage = page;
	}

	// progress: scroll position as a fraction, pageStep at the last page
	public void setScrollProgress(float progress) {
		if (dragState == 2) {
			// Indicator takes control when dragging
			overshoot = -1;
			return;
		}
		// Progress outside [0, pageStep] is drawn as a wrapping overscroll only with snapping on
		// and more than one page.
		boolean isOverScroll = progress < 0 || progress > pageStep;
		if (snapEnabled && isOverScroll && pageCount > 1) {
			updateOverscroll(progress);
		} else {
			float percent;
			if (pageStep == 0)
				percent = 0;
			else
				percent = progress / pageStep;
			if (snapEnabled) {
				if (percent < 0)
					percent = 0;
				if (percent > 1)
					percent = 1;
			}
			currentY = (int) (topBound + percent * (bottomBound - topBound));
			overshoot = -1;
		}
	}

	// Overscroll
	private void updateOverscroll(float progress) {
		// One page of overscroll (1 - pageStep) moves one itemHeight. Example: 5 pages, itemHeight
		// 200, progress 0.9 gives dy 100, currentY 1720 and overshoot 80; clipping leaves the top
		// half at the bottom and the bottom half at the top.
		if (progress > pageStep) {
			float over = progress - pageStep;
			int dy = (int) (itemHeight * (over) / (1 - pageStep));
			currentY = bottomBound + dy;
			overshoot = dy + (topBound - itemHeight);
		} else if (progress < 0) {
			float over = progress;
			int dy = (int) (itemHeight * (over) / (1 - pageStep));
			currentY = topBound + dy;
			overshoot = dy + (bottomBound + itemHeight);
		}
	}

	private void clipToBounds(GLCanvas canvas, int currentY) {
		// A freely dragged indicator is never clipped.
		if (dragState == 2)
			return;
		if (currentY < topBound) {
			// Coordinates are item-local after drawIndicator's translate, so the part above
			// topBound or below bottomBound is cut away.
			canvas.clipRect(0, topBound - currentY, itemWidth, itemHeight);
		} else if (currentY > bottomBound) {
			canvas.clipRect(0, 0, itemWidth, itemHeight - (currentY - bottomBound));
		}
	}

	public void setListener(IndicatorListener listener) {
		this.listener = listener;
	}

	// Animations

	// Bloom out
	final void show() {
		startTime = -1;
		// Grows the scale from 1 to 1.5 in 100 ms; it stays at 1.5 until snapToSide shrinks it.
		duration = 100;
		scaleAnimating = true;
		invalidate();
	}

	// Bloom out
	private void animateScale(float animateProgress) {
		if (animateProgress == 1)
			scaleAnimating = false;
		scale = InterpolatorFactory.lerp(1f, 1.5f, animateProgress);
		invalidate();
	}

	private void snapToSide() {
		int oldSide = side;
		// The side is the half of the view that holds the center, e.g. currentX 600 in a 1080 px
		// view picks the right side.
		side = currentX <= viewWidth / 2 ? 0 : 1;
		sideChanged = oldSide != side;
		if (listener != null) {
			listener.onIndexSelected(currentPage);
		}
		// A bloom still running is taken over from its current scale so the size does not jump.
		if (scaleAnimating) {
			scaleFrom = scale;
			scaleAnimating = false;
		} else {
			scaleFrom = 1.5f;
		}
		animFromX = currentX;
		animToX = viewWidth * side;
		animFromY = currentY;
		// The center at press time, or the page center that onSizeChanged wrote after a resize.
		animToY = touchDownY + touchOffsetY;
		startTime = -1L;
		duration = 300;
		snapAnimating = true;
		invalidate();
	}

	// Shrink after snap finish
	private void animateSnap(float fraction) {
		// onSnapFinished runs before the final lerp, and the lines below still set the end
		// position on this frame.
		if (fraction == 1) {
			snapAnimating = false;
			onSnapFinished();
		}
		scale = lerp(scaleFrom, 1.0f, fraction, damping);
		currentX = (int) lerp(animFromX, animToX, fraction, damping);
		currentY = (int) lerp(animFromY, animToY, fraction, damping);
		invalidate();
	}

	public float lerp(float fromValue, float toValue, float fraction, Interpolator interpolator) {
		return interpolator.getInterpolation(fraction) * (toValue - fromValue) + fromValue;
	}

	private void onSnapFinished() {
		// Persists the new side, then reports it to the listener; onIndexDeselected receives the
		// side, not a page.
		LauncherApplication.getSettingsManager().setIndicatorSide(side);
		if (listener != null && sideChanged) {
			listener.onIndexDeselected(side);
		}
		sideChanged = false;
		scheduleAutoHide();
	}

	// Slide in, fully or a quarter of the width
	public void showIndicator(boolean half) {
		// The show is recorded and replayed from onSizeChanged, because positions cannot be
		// computed yet.
		if (!laidOut) {
			pendingShow = true;
			return;
		}
		handler.removeMessages(1);
		setVisibility(GLView.VISIBLE);
		scale = 1;
		scaleAnimating = false;
		snapAnimating = false;
		hideAnimating = false;
		edgeAnimating = false;
		settled = false;
		centerAnimating = false;
		// With a menu up, the state is reset but no slide starts.
		if (isMenuShowing() || isMenuOpen()) {
			return;
		}
		animFromX = currentX;
		// true targets the docked X (center on the edge), false the parked X with a quarter of the
		// item on screen.
		if (half) {
			animToX = (side * viewWidth);
		} else {
			if (side == 0)
				animToX = -itemWidth * 1.0f / 4;
			else
				animToX = viewWidth + itemWidth * 1.0f / 4;
		}
		// Moves of 1 px or less are not animated. The branch below schedules auto-hide if the
		// target was the docked X, or marks settled if it was the parked X.
		if (Math.abs(animToX - animFromX) > 1) {
			startTime = -1L;
			duration = 200;
			showAnimating = true;
			invalidate();
		} else {
			// Sometimes show/hide will not actually happen because the indicator is half hidden/showed already
			float hiddenTarget = 0;
			if (side == 0)
				hiddenTarget = -itemWidth * 1.0f / 4;
			else
				hiddenTarget = viewWidth + itemWidth * 1.0f / 4;
			if (Math.abs(animToX - hiddenTarget) > 0.01) {
				// The indicator is trying to show when it's half hidden already, schedule a hide time than
				scheduleAutoHide();
			} else {
				// The indicator is probably hiding when half showed and the code trying to show it in full-size again
				settled = true;
			}
		}
	}

	private void animateSlideIn(float animateProgress) {
		if (animateProgress == 1) {
			showAnimating = false;
			// Once fully shown, the indicator gets its auto-hide timer.
			scheduleAutoHide();
		}
		currentX = (int) InterpolatorFactory.lerp(animFromX, animToX, animateProgress);
		invalidate();
	}

	public void hideIndicator() {
		handler.removeMessages(1);
		// An already invisible indicator is just moved fully off screen, with no animation.
		boolean animated = getVisibility() != GLView.INVISIBLE;
		// An already invisible indicator is placed fully off screen with no animation.
		if (!animated) {
			scale = 1;
			if (side == 0)
				currentX = -itemWidth / 2;
			else
				currentX = viewWidth + itemWidth / 2;
		} else {
			scale = 1;
			scaleAnimating = false;
			snapAnimating = false;
			showAnimating = false;
			edgeAnimating = false;
			settled = false;
			centerAnimating = false;
			animFromX = currentX;
			if (side == 0)
				animToX = -itemWidth * 1.0f / 2;
			else
				animToX = viewWidth + itemWidth * 1.0f / 2;
			if (Math.abs(animToX - animFromX) > 1) {
				startTime = -1L;
				duration = 200;
				hideAnimating = true;
				invalidate();
			} else {
				// Already at the target, so the indicator and its menu are just made invisible.
				setVisibility(GLView.INVISIBLE);
				menu.setVisible(false);
			}
		}
	}

	private void animateHide(float animateProgress) {
		if (animateProgress == 1) {
			hideAnimating = false;
			// The end of a hide also ends any drag and clears visibleFlag.
			dragState = 0;
			scale = 1;
			setVisibility(GLView.INVISIBLE);
			menu.setVisible(false);
			visibleFlag = false;
		}
		currentX = (int) InterpolatorFactory.lerp(animFromX, animToX, animateProgress);
		invalidate();
	}

	private void updateLayout() {
		// Example: height 1920 and inset 120 give trackHeight 1800 and itemHeight 200.
		trackHeight = getHeight() - bottomInset;
		viewWidth = getWidth();
		// the indicator is a ninth of the track high
		itemHeight = trackHeight / 9;
		drawable.setBounds(0, 0, itemWidth, itemHeight);
		if (dragState != 2) { // not drag
			// X follows the state: invisible is fully off screen, settled is a quarter on screen,
			// otherwise docked on the edge. A free drag keeps its X.
			if (getVisibility() == GLView.INVISIBLE) {
				if (side == 0)
					currentX = (int) (-itemWidth * 1.0f / 2);
				else
					currentX = (int) (viewWidth + itemWidth * 1.0f / 2);
			} else if (settled) {
				if (side == 0)
					currentX = (int) (-itemWidth * 1.0f / 4);
				else
					currentX = (int) (viewWidth + itemWidth * 1.0f / 4);
			} else {
				currentX = viewWidth * side;
			}
		}
		setPageCount(pageCount); // update pageStep and bounds!
		setCurrentPage(currentPage); // update currentY!
		layoutMenu();
	}

	// Full screen mode or not
	public void setFullHeight(boolean full) {
		// Rebuilds the layout at once, so the bounds and currentY move with the new track height.
		bottomInset = full ? 0 : defaultBottomInset;
		updateLayout();
	}

	public void lockAutoHide() {
		// Blocks openMenu and the auto-hide after a slide, and drops any menu open waiting on
		// animateToCenter.
		autoHideLocked = true;
		hideDeferred = false;
	}

	public void unlockAutoHide() {
		// Schedules before unlocking; scheduleAutoHide does not read the lock.
		scheduleAutoHide();
		autoHideLocked = false;
	}

	private void scheduleAutoHide() {
		// Removing message 1 first keeps only one pending auto-hide, which fires 600 ms after the
		// latest call.
		handler.removeMessages(1);
		float targetX = 0;
		if (side == 0)
			targetX = -itemWidth * 1.0f / 4;
		else
			targetX = viewWidth + itemWidth * 1.0f / 4;
		if (Math.abs(targetX - currentX) >= 0) {
			Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, 600);
		} else {
			settled = true; // already end, don't do it again
		}
	}

	/**
	 * Every auto-hide schedule and cancel in this class goes through message 1 on this handler.
	 */
	private final Handler handler = new IndicatorHandler(this);

	public void onMenuHidden() {
		GestureLock.indicatorPressed = false;
		// Only an idle, visible indicator with no menu up slides to its parked X, in 100 ms; the
		// auto-hide lock and the press flag are cleared either way of the menu's closing.
		if (dragState == 0 && getVisibility() == GLView.VISIBLE) {
			if (!menuShowing && !isMenuOpen()) {
				animFromX = currentX;
				if (side == 0)
					animToX = -itemWidth * 1.0f / 4;
				else
					animToX = viewWidth + itemWidth * 1.0f / 4;
				startTime = -1L;
				duration = 100;
				edgeAnimating = true;
				autoHideLocked = false;
				invalidate();
			}
		}
	}

	private void restoreMenuPosition() {
		// The pending auto-hide is cancelled even when the method returns early below.
		handler.removeMessages(1);
		if (showAnimating || hideAnimating)
			return; // don't interrupt play animation
		if (getVisibility() != GLView.VISIBLE)
			return;
		// A parked or parking indicator slides back to its docked X in 100 ms.
		if (edgeAnimating || settled) {
			edgeAnimating = false;
			animFromX = currentX;
			animToX = viewWidth * side;
			startTime = -1;
			duration = 100;
			centerAnimating = true;
			invalidate();
			settled = false;
		}
	}

	/**
	 * While set, onTouchEvent swallows events until a lift or cancel clears it, and a new DOWN
	 * sets hideDeferred.
	 */
	private boolean pressed = false;

	private void animateToEdge(float animateProgress) {
		if (animateProgress == 1) {
			edgeAnimating = false;
			// Marks the indicator as parked, the state restoreMenuPosition and updateLayout look
			// for.
			settled = true;
		}
		currentX = (int) InterpolatorFactory.lerp(animFromX, animToX, animateProgress);
		invalidate();
	}

	private void animateToCenter(float animateProgress) {
		if (animateProgress == 1) {
			centerAnimating = false;
			// Opens the menu deferred by a tap on a parked indicator.
			if (hideDeferred)
				openMenu();
		}
		currentX = (int) InterpolatorFactory.lerp(animFromX, animToX, animateProgress);
		invalidate();
	}

	public void layoutMenu() {
		int anchor = 1;
		menu.setSide(side);
		int menuItemHeight = menu.findViewById(R.id.bt_grid).getHeight();
		// Used as the left margin: the menu starts half an item from the left edge, or ends half
		// an item from the right edge.
		int menuTop = side == 0 ? itemWidth / 2 : viewWidth - itemWidth / 2 - menuWidth;
		int top;
		// With fewer than 9 shortcuts the edit area is left out and layout mode 0 is used whatever
		// the anchor.
		boolean compactMode = menu.getShortcuts().size() < 9;
		if (menu.getHeight() < trackHeight) {
			int appSettingAddHeight = compactMode ? 0 : menuEditHeight;
			// indicator at the bottom --> up
			if (menuItemHeight / 2 + appSettingAddHeight >= trackHeight - currentY) {
				top = trackHeight - menuItemHeight - appSettingAddHeight;
			}
			// otherwise center the menu on the indicator
			else if (menuItemHeight / 2 <= currentY) {
				top = currentY - menuItemHeight / 2;
				anchor = 2;
			} else {
				anchor = 2;
				top = 0;
			}
		} else {
			anchor = 2;
			top = 0;
		}
		menu.setLayoutMode(compactMode ? 0 : anchor);
		menu.setMargins(menuTop, top, 0, 0);
		menu.setBgHeight(currentY);
		menu.requestLayout();
	}

	public boolean isMenuShowing() {
		return this.menuShowing;
	}

	public boolean isMenuOpen() {
		return menu.isShowing();
	}

	public boolean isBusy() {
		return busy;
	}

	// open the menu with animation
	public void openMenu() {
		// Sent before the lock check, so it goes out even when the menu stays closed.
		LauncherApplication.sendMessage(1, this, 1152, 0);
		hideDeferred = false;
		if (autoHideLocked)
			return;
		// The debug flag selects the compact layout method.
		if (FeatureFlags.debug) {
			layoutMenuCompact();
		} else {
			layoutMenu();
		}
		// busy makes onTouchEvent swallow every touch until it is cleared; the menu is shown from
		// a posted runnable, after the layout request.
		busy = true;
		menu.post(new ShowIndicatorRunnable(this));
	}

	public boolean isMenuHiding() {
		return this.menuHiding;
	}

	public boolean dismissMenu(boolean needAnimation) {
		boolean success = false;
		// Only a showing menu is dismissed; the result says whether one was.
		if (menuShowing) {
			menuShowing = false;
			if (needAnimation) {
				// menuHiding swallows touches until DismissCallback finishes; without animation
				// onMenuHidden runs at once.
				menuHiding = true;
				menu.animateShow(false, new DismissCallback(this));
			} else {
				menu.setVisible(false);
				onMenuHidden();
			}
			success = true;
		}
		return success;
	}

	public boolean hideMenuWithCallback(boolean needAnimation, ActionCallback callback) {
		// The callback is stored even when no menu was showing to dismiss.
		this.callback = callback;
		return dismissMenu(needAnimation);
	}

	private boolean consumeFirstUseFlag() {
		boolean flagState = false;
		// Shows the guide panel once and disables the setting, so later lifts find it off; debug
		// builds skip it.
		if (!FeatureFlags.debug) {
			GuideSettings guideSettings = GuideSettings.getInstance(getContext());
			flagState = guideSettings.isEnabled("FIRST_USE_SMART_INDICATOR");
			if (flagState) {
				LayerManager.getInstance().showPanel(5015, 0);
				guideSettings.disable("FIRST_USE_SMART_INDICATOR");
			}
		}
		return flagState;
	}

	public void setSnapEnabled(boolean enabled) {
		snapEnabled = enabled;
	}

	public void setDrawable(GLDrawable newDrawable) {
		GLDrawable previous = drawable;
		drawable = newDrawable;
		// null restores the default drawable.
		if (drawable == null)
			drawable = GLDrawable.getDrawable(getResources(), R.drawable.smart_indicator);
		// Before layout itemHeight is unknown, so bounds wait for updateLayout.
		if (laidOut)
			drawable.setBounds(0, 0, itemWidth, itemHeight);
		// The old drawable is released only after the swap, and the menu is told to refresh its
		// copy.
		releaseDrawableReference(previous);
		if (menu != null)
			menu.updateIndicatorDrawable();
	}

	public void resetMenu() {
		menu.clearAnimation();
		menu.setState(0);
		if (menu.isVisible())
			dismissMenu(false);
	}

	private boolean detectFling(MotionEvent finishEvent) {
		boolean fling = false;
		// Velocity is in pixels per 100 ms, so the 300 threshold is 3000 px/s; only a snapped
		// slide can fling.
		velocityTracker.computeCurrentVelocity(100);
		if (snapEnabled && dragState == 1 &&
				Math.abs(velocityTracker.getYVelocity()) > 300) {
			float deceleration = 600;
			flingStartY = finishEvent.getY() + touchOffsetY;
			flingVelocity = velocityTracker.getYVelocity();
			// distance travelled until a constant deceleration stops the fling
			float s = (flingVelocity * flingVelocity * 0.5f / deceleration * Math.signum(flingVelocity));
			float itemH = trackHeight / pageCount;
			// adjust the distance so the fling stops at the middle of a page
			float pause = (s + flingStartY) % itemH - itemH * 0.5f;
			// The deceleration is picked so the fling travels s - pause and stops on a slot
			// center. Example: v 600, start 1000, slot 360 gives s 300, pause 40, deceleration
			// about -692 and duration about 866 ms, ending at 1260, the center of page 3. If the
			// adjustment reverses direction, duration is not positive and no fling starts.
			flingDeceleration = -flingVelocity * flingVelocity * 0.5f / (s - pause);
			duration = (int) (-flingVelocity / flingDeceleration * 1000);
			if (duration > 0)
				fling = true;
		}
		return fling;
	}

	private void startFling() {
		startTime = -1L;
		flinging = true;
		invalidate();
	}

	private void animateFling(float animateProgress) {
		float t = duration * animateProgress / 1000; // in sec
		// The local currentY shadows the field, so the indicator is moved only on the last frame;
		// earlier frames only report progress.
		float currentY = flingStartY + flingVelocity * t + t * (0.5f * flingDeceleration * t);
		if (currentY < 0) {
			// Positions past either end wrap around the track, e.g. -100 on an 1800 px track
			// becomes 1700.
			currentY = trackHeight + currentY % trackHeight;
		} else if (currentY > trackHeight) {
			currentY = currentY % trackHeight;
		}
		if (animateProgress == 1) {
			flinging = false;
			this.currentY = (int) currentY;
			if (currentY < topBound)
				this.currentY = topBound;
			if (currentY > bottomBound)
				this.currentY = bottomBound;
			if (listener != null) {
				// Rounds to the nearest slot center. Example: topBound 180 and 180 px half slots
				// map 1000 to page 2 and 1090 to page 3.
				int page = ((this.currentY - topBound) / (trackHeight / pageCount / 2) + 1) / 2;
				listener.onIndexSelected(page);
			}
			scheduleAutoHide();
		} else {
			if (listener != null) {
				float progress = (currentY - topBound) / (bottomBound - topBound) * 100;
				listener.onOffsetChanged(progress);
			}
		}
		invalidate();
	}

	public void cancelFling() {
		// Only stops the animation; no page is chosen and no auto-hide is scheduled.
		flinging = false;
	}

	public void refreshMenu() {
		menu.refresh();
	}

	public void setHideDeferred(boolean value) {
		hideDeferred = value;
	}
	
	public boolean isHideDeferred() {
		return hideDeferred;
	}

	// lays out the menu, same as layoutMenu()
	public void layoutMenuCompact() {
		int anchor = 1;
		menu.setSide(side);
		int menuItemHeight = menu.findViewById(R.id.bt_grid).getHeight();
		int menuTop = side == 0 ? itemWidth / 2 : viewWidth - itemWidth / 2 - menuWidth;
		int top;
		boolean compactMode = menu.getShortcuts().size() < 9;
		if (menu.getHeight() < trackHeight) {
			int appSettingAddHeight = compactMode ? 0 : menuEditHeight;
			// indicator at the bottom --> up
			if (menuItemHeight / 2 + appSettingAddHeight >= trackHeight - currentY) {
				top = trackHeight - menuItemHeight - appSettingAddHeight;
			}
			// otherwise center the menu on the indicator
			else if (menuItemHeight / 2 <= currentY) {
				top = currentY - menuItemHeight / 2;
				anchor = 2;
			} else {
				anchor = 2;
				top = 0;
			}
		} else {
			anchor = 2;
			top = 0;
		}
		menu.setLayoutMode(compactMode ? 0 : anchor);
		menu.setMargins(menuTop, top, 0, 0);
		menu.setBgHeight(currentY);
		menu.requestLayout();
	}

	public boolean isRestoring() {
		// Only stored and returned here; nothing in this class reads it.
		return restoring;
	}

	public void setRestoring(boolean restoring) {
		this.restoring = restoring;
	}
}
