/*
 * Draws three concentric rotating wheels (theme labels, base icons, cover icons) around a centre
 * below the view's bottom edge, plus a mode switch in the middle, and turns circular drags into
 * wheel rotation. A down touch picks a wheel by its distance from the centre, moves set
 * touchOffset, and release either snaps a tapped item to the top or starts a fling with a computed
 * angular velocity. Each frame, dispatchDraw advances the fling, the auto-scroll, the snap and the
 * style fade, then draws every layer. While a gesture runs, the active wheel's live position is
 * angle + touchOffset + pendingOffset, and resetWheel folds it back to idle. Theme style 0 dims
 * the base and cover wheels and lets only the theme wheel turn; style 1 lets all three turn.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ToastHelper;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.GeometryUtils;

import java.util.List;

public class IconMaskSelector extends GLFrameLayout {
	/**
	 * Used with the background height to place the wheel centre: offsetY = maskSize - background
	 * height, and textOffset and centerY derive from it too.
	 */
	public static final int maskSize = ScreenUtil.dpToPx(322);
	/**
	 * Radius of the mode-switch arc text; also converts that text's pixel length into an angle.
	 */
	private static final int modeTextRadius = ScreenUtil.dpToPx(163);
	/**
	 * A down touch between innerHitRadius and this distance from the centre presses the mode
	 * switch instead of a wheel.
	 */
	private static final int modeHitRadius = ScreenUtil.dpToPx(190);
	/**
	 * Down touches closer to the centre than this are ignored.
	 */
	private static final int innerHitRadius = ScreenUtil.dpToPx(150);
	private static final int baseTipsRadius = ScreenUtil.dpToPx(280);
	private static final int coverTipsRadius = ScreenUtil.dpToPx(215);
	private static final int tipsOffsetY = ScreenUtil.dpToPx(300);
	private static final int themeBgOffsetY = ScreenUtil.dpToPx(143.33333f);
	private static final int themeBgPadding = ScreenUtil.dpToPx(4);
	private static final int themeLabelOffset = ScreenUtil.dpToPx(8);
	private static final int innerGap = ScreenUtil.dpToPx(25);
	/**
	 * Largest pointer travel, in pixels, that still counts as a tap and snaps instead of flinging.
	 */
	private static final int clickSlop = ScreenUtil.dpToPx(5);

	private GLDrawable rotateBackground;
	private GLDrawable textSelectorBackground;
	private GLDrawable textSelectedMark;
	private GLDrawable themeStyleBackground;
	private GLDrawable themeStyleChecked = null;
	private GLDrawable themeStyleActive = null;

	private GLPathTextWrapper modeSwitchText;
	private GLPathTextWrapper baseRotateTips;
	private GLPathTextWrapper coverRotateTips;

	private IconWheel themeWheel = new IconWheel(this, 0, 388, 20);
	private IconWheel baseWheel = new IconWheel(this, 0, 310, 15);
	private IconWheel coverWheel = new IconWheel(this, 0, 246, 20);

	/**
	 * Wheel being dragged, flung or snapped; null when idle. Only this wheel's drawn position
	 * includes touchOffset and pendingOffset.
	 */
	private IconWheel activeWheel = null;
	/**
	 * 0 while the mode switch is held down, -1 otherwise; it routes MOVE and UP away from the
	 * wheels.
	 */
	private int pressedIndex = -1;
	/**
	 * Polar angle of the down point around the centre; MOVE events measure their rotation from it.
	 */
	private float downAngle;
	private float downX, downY;
	private long downTime;
	private float touchOffset = 0;
	private VelocityTracker velocityTracker = null;
	/**
	 * Signed angular speed of the fling in degrees per second.
	 */
	private float velocity = -1;
	private boolean flinging = false;
	/**
	 * Set when a down touch caught a running fling, so the following UP does not count as a tap.
	 */
	private boolean pressedOnWheel = false;
	/**
	 * Drawing time of the last fling step; 0 means the fling has not yet had its first frame.
	 */
	private long lastFrameTime;
	/**
	 * Angle a fling is settling on once it slows; -1 while none has been computed.
	 */
	private int snapTarget = -1;
	private boolean snapStarted = false;
	/**
	 * Displacement gathered by fling steps since release, in degrees, added on top of touchOffset.
	 */
	private float pendingOffset = 0;

	/**
	 * Starts at -1 so the first setThemeStyle call always applies its drawables and fade.
	 */
	private int themeStyle = -1;
	private float centerX;
	private float centerY;
	/**
	 * How far below the view's bottom edge the wheel centre lies; drawing places the centre here
	 * after moving the origin to the bottom.
	 */
	private int offsetY;
	/**
	 * Radius at which the selection marks are drawn, just outside the mask by innerGap plus 4 dp.
	 */
	private int textOffset = maskSize + innerGap
			+ ScreenUtil.dpToPx(4);
	/**
	 * True while startAutoScroll's animations run; blocks taps and a second auto-scroll.
	 */
	private boolean scrolling = false;
	/**
	 * True while applyTextColor moves the theme wheel alone; updateAnimations only checks it when
	 * scrolling is false.
	 */
	private boolean themeScrolling = false;
	private boolean snapping = false;
	private int iconHalfWidth, iconHalfHeight;
	/**
	 * Extra radius by which the theme label near the top is pushed outward; it also widens the
	 * theme wheel's touch ring.
	 */
	private int selectionOffset;

	private ValueAnimation snapAnimation;
	private ValueAnimation baseAnimation;
	private ValueAnimation coverAnimation;
	private ValueAnimation themeAnimation;
	
	/**
	 * drawThemeLabels reapplies the label text size while any of these three flags is set; it
	 * clears only textDirty.
	 */
	public static boolean sizeDirtyA = false;
	public static boolean sizeDirtyB = false;
	public static boolean textDirty = false;

	private SelectionListener selectionListener = null;

	public static int iconStyle = 0;

	/**
	 * While set, base and cover layers take their alpha from styleAlphaAnimation instead of the
	 * fixed 70 used in style 0.
	 */
	private boolean alphaAnimating = false;
	private InterpolatorValueAnimation styleAlphaAnimation = new InterpolatorValueAnimation(
			0);

	/**
	 * Eases how far a theme label moves out as it nears the top.
	 */
	private Interpolator scaleInterpolator = InterpolatorFactory
			.getInterpolator(5, 0);

	private int textColor = -1;

	public IconMaskSelector(Context context) {
		super(context);
		textColor = LauncherApplication.getSettingsManager().getIconTextColor();
		// initViews must run first: initSelections reads the wheel items and the path text
		// children it creates.
		initViews();
		initSelections();
		styleAlphaAnimation.setInterpolation(InterpolatorFactory
				.getInterpolator(5));
	}

	/**
	 * Measures the icons, styles the arc texts, applies the saved theme style and turns each wheel
	 * to its saved item.
	 */
	private void initSelections() {
		if (coverWheel.getCount() > 0) {
			// Measured from index 1, the first cover built from a real drawable resource; index 0
			// is built from -1.
			iconHalfWidth = ((IconItem) coverWheel.getItem(1)).drawable
					.getIntrinsicWidth() / 2;
			iconHalfHeight = ((IconItem) coverWheel.getItem(1)).drawable
					.getIntrinsicHeight() / 2;
		}

		if (rotateBackground != null) {
			// The centre sits this far below the bottom edge, so centerY in view coordinates is
			// height + offsetY.
			offsetY = maskSize - rotateBackground.getIntrinsicHeight();
		}

		modeSwitchText.setTextResource(R.string.icon_edit_theme_mode);
		baseRotateTips.setTextResource(R.string.icon_edit_base_rotate_tips);
		coverRotateTips.setTextResource(R.string.icon_edit_cover_rotate_tips);

		modeSwitchText
				.setPathTextSize(getResources().getDimensionPixelSize(
						R.dimen.icon_edit_mode_switch_text_size));
		modeSwitchText.setPathTextColor(getResources().getColor(
				R.color.icon_edit_mode_switch_text_active));
		baseRotateTips
				.setPathTextSize(getResources().getDimensionPixelSize(
						R.dimen.icon_edit_mode_switch_text_size));
		coverRotateTips
				.setPathTextSize(getResources().getDimensionPixelSize(
						R.dimen.icon_edit_mode_switch_text_size));
		baseRotateTips.setPathTextColor(getResources().getColor(
				R.color.icon_edit_base_rotate_tips_text));
		coverRotateTips.setPathTextColor(getResources().getColor(
				R.color.icon_edit_cover_rotate_tips_text));

		int cfgThemeStyle = LauncherApplication.getSettingsManager().getThemeStyle();
		iconStyle = LauncherApplication.getSettingsManager().getIconStyle();
		// Fires the style fade and onThemeStyleChanged during construction, because themeStyle
		// starts at -1.
		setThemeStyle(cfgThemeStyle);

		// init item state
		String theme = LauncherApplication.getSettingsManager().getIconPrefs().iconTextString;
		for (ThemeItem i : (List<ThemeItem>) themeWheel.items) {
			if (i.themeName.equals(theme)) {
				int pos = themeWheel.items.indexOf(i);
				themeWheel.angle = pos * themeWheel.itemAngle;
				themeWheel.targetAngle = themeWheel.angle;
				break;
			}
		}

		String cover = LauncherApplication.getSettingsManager().getIconPrefs().iconCover;
		for (IconItem i : (List<IconItem>) coverWheel.items) {
			if (i.name != null && i.name.equals(cover)) {
				int pos = coverWheel.items.indexOf(i);
				coverWheel.angle = pos * coverWheel.itemAngle;
				coverWheel.targetAngle = coverWheel.angle;
				break;
			}
		}

		String base = LauncherApplication.getSettingsManager().getIconPrefs().iconBase;
		for (IconItem i : (List<IconItem>) baseWheel.items) {
			if (i.name != null && i.name.equals(base)) {
				int pos = baseWheel.items.indexOf(i);
				baseWheel.angle = pos * baseWheel.itemAngle;
				baseWheel.targetAngle = baseWheel.angle;
				break;
			}
		}
	
	}

	/**
	 * Loads the drawables, fills the three wheels and adds the arc text children.
	 */
	private void initViews() {
		Resources r = getResources();
		rotateBackground = GLDrawable.getDrawable(r,
				R.drawable.icon_edit_rotate_bg);
		textSelectorBackground = GLDrawable.getDrawable(r,
				R.drawable.icon_edit_text_selector_bg);
		textSelectedMark = GLDrawable.getDrawable(r,
				R.drawable.icon_edit_text_selected_mark);
		themeStyleBackground = GLDrawable.getDrawable(r,
				R.drawable.icon_edit_theme_style_bg);

		// Base and cover wheels each start with an item built from -1; isAtDefault treats index 0
		// on both as the default.
		baseWheel.add(new IconItem(this, -1));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base0));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base1));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base2));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base3));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base4));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base5));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base6));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base7));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base8));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base9));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base10));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base11));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base12));
		baseWheel.add(new IconItem(this, R.drawable.icon_edit_base13));

		coverWheel.add(new IconItem(this, -1));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover0));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover1));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover2));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover3));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover4));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover5));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover6));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover7));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover8));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover9));
		coverWheel.add(new IconItem(this, R.drawable.icon_edit_cover10));

		// Theme wheel order is the none item, the theme item, then the loaded themes;
		// applyTextColor relies on index 2 being the first loaded theme.
		ThemeItem item = ThemeItemFactory.createNoneItem();
		themeWheel.add(item);
		item = ThemeItemFactory.createThemeItem();
		themeWheel.add(item);

		List<ThemeItem> themes = ThemeItemFactory.loadThemeItems(getContext(), textColor);
		themeWheel.addAll(themes);

		// Only the theme wheel is attached, because attachWheelItems casts every item to
		// ThemeItem.
		attachWheelItems(themeWheel);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		modeSwitchText = new GLPathTextWrapper(mContext);

		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		baseRotateTips = new GLPathTextWrapper(mContext);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		coverRotateTips = new GLPathTextWrapper(mContext);

		// Added as children so drawChild can paint them, but they are drawn manually at chosen
		// points in dispatchDraw.
		addView(modeSwitchText, params);
		addView(baseRotateTips, params1);
		addView(coverRotateTips, params2);
	}

	/**
	 * Calls attach on each item; returns early for a null or empty wheel.
	 */
	private void attachWheelItems(IconWheel wheel) {
		if (wheel == null || wheel.getCount() < 1)
			return;

		for (ThemeItem item : (List<ThemeItem>) wheel.items) {
			item.attach(this);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		updateFling();
		updateAnimations();
		updateSnap();
		updateAlpha();
		int sc = canvas.save();
		canvas.translate(0, getHeight());
		drawBackground(canvas);
		drawTextSelector(canvas);
		drawThemeLabels(canvas);
		drawSelectionMarks(canvas);
		drawBaseTips(canvas);
		drawBaseWheel(canvas);
		drawCoverTips(canvas);
		drawCoverWheel(canvas);
		drawModeSwitch(canvas);

		canvas.restoreToCount(sc);
	}

	/**
	 * Draws the cover rotation hint, which turns with the cover wheel and is skipped once the
	 * wheel is more than itemAngle + 90 degrees round.
	 */
	private void drawCoverTips(GLCanvas canvas) {
		float cur = coverWheel.angle;
		if (activeWheel == coverWheel) {
			cur += touchOffset + pendingOffset;
		}

		// Once the wheel passes this angle the tip has rotated out of view, so drawing it is
		// skipped.
		if (cur > coverWheel.itemAngle + 90) {
			return;
		}

		int sc = canvas.save();
		int alpha = canvas.getAlpha();
		// A running style fade takes priority; otherwise style 0 fixes the dim alpha at 70. The
		// saved alpha is restored only in those two cases.
		if (alphaAnimating) {
			canvas.multiplyAlpha((int) styleAlphaAnimation
					.getValue());
		} else if (themeStyle == 0) {
			canvas.multiplyAlpha(70);
		}
		canvas.translate(-getWidth() / 2, -tipsOffsetY + offsetY);
		// At cur == itemAngle the tip sits at its rest pose; at cur == 0 it is turned itemAngle
		// degrees the other way.
		canvas.rotate(-cur + coverWheel.itemAngle, centerX + getWidth() / 2,
				tipsOffsetY);
		drawChild(canvas, coverRotateTips, getDrawingTime());
		if (alphaAnimating || themeStyle == 0) {
			canvas.setAlpha(alpha);
		}
		canvas.restoreToCount(sc);
	}

	/**
	 * Same as drawCoverTips but for the base wheel and its hint text.
	 */
	private void drawBaseTips(GLCanvas canvas) {
		float cur = baseWheel.angle;
		if (activeWheel == baseWheel) {
			cur += touchOffset + pendingOffset;
		}

		if (cur > baseWheel.itemAngle + 90) {
			return;
		}

		int sc = canvas.save();
		int alpha = canvas.getAlpha();
		if (alphaAnimating) {
			canvas.multiplyAlpha((int) styleAlphaAnimation
					.getValue());
		} else if (themeStyle == 0) {
			canvas.multiplyAlpha(70);
		}
		canvas.translate(-getWidth() / 2, -tipsOffsetY + offsetY);
		canvas.rotate(-cur + baseWheel.itemAngle, centerX + getWidth() / 2, tipsOffsetY);
		drawChild(canvas, baseRotateTips, getDrawingTime());
		if (alphaAnimating || themeStyle == 0) {
			canvas.setAlpha(alpha);
		}
		canvas.restoreToCount(sc);
	}

	/**
	 * Advances a fling by one frame: a free phase with friction, then a snap phase that keeps a
	 * minimum speed until the position reaches snapTarget.
	 */
	private void updateFling() {
		if (!flinging) {
			return;
		}

		// The first frame only records the time, so the first step has a real time delta.
		if (lastFrameTime == 0) {
			lastFrameTime = getDrawingTime();
			invalidate();
			return;
		}

		// Last item's angle; e.g. 15 items at a 20-degree step give 280.
		int max = (activeWheel.getCount() - 1) * activeWheel.itemAngle;
		float current = activeWheel.angle + touchOffset + pendingOffset;

		if (Math.abs(velocity) > 60 && current > 0 && current < max
				&& !snapStarted) {
			// normal fling state
			stepFling();
			invalidate();
		} else {
			// Below 60 deg/s the speed is raised back to 60 so the wheel still travels to the snap
			// target.
			if (Math.abs(velocity) < 60) {
				velocity = Math.signum(velocity) * 60;
			}

			// snap required
			if (!snapStarted) {
				computeSnapTarget();
				snapStarted = true;
				invalidate();
			} else {
				// Arriving at or passing the target in the direction of travel commits the exact
				// target and notifies the listener.
				if ((velocity > 0 && current >= snapTarget)
						|| (velocity < 0 && current <= snapTarget)) {
					// snapped to target line
					activeWheel.angle = snapTarget;
					resetWheel(true);
					return;
				}

				invalidate();
			}

			// If the step overshot the target without hitting an end, pendingOffset is pulled back
			// so the position equals snapTarget and the next frame's check commits it.
			if (!stepFling()) {
				current = activeWheel.angle + pendingOffset + touchOffset;
				float offset = current - snapTarget;
				if ((offset > 0 && velocity > 0)
						|| (offset < 0 && velocity < 0)) {
					pendingOffset = snapTarget - activeWheel.angle - touchOffset;
				}
			}
		}
	}

	/**
	 * Steps startAutoScroll's animations, or the theme-only animation from applyTextColor.
	 * animate() returning false is taken as finished.
	 */
	private void updateAnimations() {
		if (scrolling) {
			boolean finishedA = themeAnimation != null ? !themeAnimation
					.animate() : true;
			boolean finishedB = baseAnimation != null ? !baseAnimation
					.animate() : true;
			boolean finishedC = coverAnimation != null ? !coverAnimation
					.animate() : true;

			// The wheels keep their last written angles once all three animations finish.
			if (finishedA && finishedB && finishedC) {
				clearAnimations();
			} else {
				if (themeAnimation != null) {
					themeWheel.angle = themeAnimation.getValue();
				}

				if (baseAnimation != null) {
					baseWheel.angle = baseAnimation.getValue();
				}

				if (coverAnimation != null) {
					coverWheel.angle = coverAnimation.getValue();
				}

				invalidate();
			}
		} else {
			// The value is written even on the final frame, so the wheel ends exactly on the
			// animation's end value.
			if (themeScrolling && themeAnimation != null) {
				if (themeAnimation.animate()) {
					invalidate();
				} else {
					themeScrolling = false;
				}
				themeWheel.angle = themeAnimation.getValue();
			}
		}
	}

	/**
	 * Moves the active wheel along the tap-snap animation; on completion endSnap resets gesture
	 * state and notifies the listener.
	 */
	private void updateSnap() {
		if (!snapping || snapAnimation == null) {
			return;
		}

		if (snapAnimation.animate()) {
			activeWheel.angle = snapAnimation.getValue();
			invalidate();
		} else {
			endSnap();
		}
	}

	/**
	 * Steps the style fade and keeps frames coming until it ends.
	 */
	private void updateAlpha() {
		if (alphaAnimating) {
			if (styleAlphaAnimation.animate())
				invalidate();
			else
				alphaAnimating = false;
		}
	}

	private void endSnap() {
		snapping = false;
		snapAnimation = null;
		resetWheel(true);
	}

	/**
	 * One frame of fling physics. Speed falls by 200 deg/s per second toward zero, and
	 * pendingOffset grows by speed times elapsed seconds. E.g. at 300 deg/s over 16 ms, speed
	 * drops to 296.8 and the wheel moves about 4.75 degrees. Crossing either end commits that end,
	 * resets, and returns true.
	 */
	private boolean stepFling() {
		boolean snapped = false;
		float delta = (getDrawingTime() - lastFrameTime) / 1000f;

		velocity -= Math.signum(velocity) * 200 * delta;
		pendingOffset += velocity * delta;
		lastFrameTime = getDrawingTime();

		int max = (activeWheel.getCount() - 1) * activeWheel.itemAngle;
		if (reachedEnd()) {
			activeWheel.angle = max;
			snapped = true;
			resetWheel(true);
		} else if (reachedStart()) {
			activeWheel.angle = 0;
			snapped = true;
			resetWheel(true);
		}
		return snapped;
	}

	/**
	 * Clears every gesture field and ends the fling. msg says whether the listener hears of a new
	 * selection; callers that commit a position and go straight into another gesture pass false.
	 */
	private void resetWheel(boolean msg) {
		activeWheel = null;
		lastFrameTime = 0;
		flinging = false;
		velocity = 0;
		pendingOffset = 0;
		touchOffset = 0;
		snapTarget = -1;
		snapStarted = false;
		pressedOnWheel = false;
		if (msg && selectionListener != null) {
			selectionListener.onSelectionChanged();
		}
		invalidate();
	}

	private void clearAnimations() {
		scrolling = false;
		themeAnimation = null;
		baseAnimation = null;
		coverAnimation = null;
	}

	/**
	 * Only counts while moving forward, so a wheel heading back from past the end is not stopped
	 * there.
	 */
	private boolean reachedEnd() {
		return (activeWheel.angle + pendingOffset + touchOffset >= ((activeWheel
				.getCount() - 1) * activeWheel.itemAngle))
				&& velocity > 0;
	}

	/**
	 * Besides testing, this sets the wheel angle to 0 when the start is reached.
	 */
	private boolean reachedStart() {
		if (activeWheel.angle + pendingOffset + touchOffset <= 0 && velocity < 0) {
			activeWheel.angle = 0;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks the item to settle on: |position| / itemAngle rounded down, one more when moving
	 * forward, 0 at or below zero, capped at the last item. E.g. with a 20-degree step at 47
	 * degrees: forward gives item 3 (60 degrees), backward gives item 2 (40 degrees).
	 */
	private void computeSnapTarget() {
		float base = activeWheel.angle + touchOffset;
		float cur = base + pendingOffset;
		int item = Math.abs((int) cur) / activeWheel.itemAngle;
		if (cur > 0) {
			if (velocity > 0)
				item++;
		} else {
			item = 0;
		}
		if (item > activeWheel.getCount() - 1) {
			item = activeWheel.getCount() - 1;
		}
		snapTarget = (int) (item * Math.signum(cur) * activeWheel.itemAngle);
	}

	/**
	 * Each item is drawn by stepping out radius from the centre, drawing, stepping back and
	 * rotating itemAngle, so item i sits at i*itemAngle - current from the rest direction. Only
	 * items within 90 + itemAngle of it are drawn; e.g. current 40 with a 20-degree step draws
	 * items 0 through 7.
	 */
	private void drawBaseWheel(GLCanvas canvas) {
		int sc = canvas.save();
		canvas.translate(getWidth() / 2, offsetY);
		int alpha = canvas.getAlpha();
		if (alphaAnimating) {
			canvas.multiplyAlpha((int) styleAlphaAnimation
					.getValue());
		} else if (themeStyle == 0) {
			canvas.multiplyAlpha(70);
		}
		float current = (activeWheel == baseWheel ? baseWheel.angle + touchOffset
				+ pendingOffset : baseWheel.angle);
		canvas.rotate(-current);
		int count = baseWheel.getCount();
		for (int i = 0; i < count; i++) {
			canvas.translate(-iconHalfWidth, -baseWheel.radius);
			float offsetAngle = baseWheel.itemAngle * i - current;
			
			if(offsetAngle < baseWheel.itemAngle + 90 && offsetAngle > -90 - baseWheel.itemAngle) {
				((IconItem) baseWheel.getItem(i)).draw(canvas);
			}
			
			canvas.translate(iconHalfWidth, baseWheel.radius);
			canvas.rotate(baseWheel.itemAngle);
		}

		if (alphaAnimating || themeStyle == 0) {
			canvas.setAlpha(alpha);
		}
		canvas.restoreToCount(sc);
	}

	/**
	 * Same layout and culling as drawBaseWheel, on the cover wheel's radius and items.
	 */
	private void drawCoverWheel(GLCanvas canvas) {
		int sc = canvas.save();
		canvas.translate(getWidth() / 2, offsetY);
		int alpha = canvas.getAlpha();
		if (alphaAnimating) {
			canvas.multiplyAlpha((int) styleAlphaAnimation
					.getValue());
		} else if (themeStyle == 0) {
			canvas.multiplyAlpha(70);
		}
		float current = (activeWheel == coverWheel ? coverWheel.angle + touchOffset
				+ pendingOffset
				: coverWheel.angle);
		canvas.rotate(-current);
		int count = coverWheel.getCount();
		for (int i = 0; i < count; i++) {
			canvas.translate(-iconHalfWidth, -coverWheel.radius);
			float offsetAngle = coverWheel.itemAngle * i - current;
			
			if(offsetAngle < coverWheel.itemAngle + 90 && offsetAngle > -90 - coverWheel.itemAngle) {
				((IconItem) coverWheel.getItem(i)).draw(canvas);
			}
			
			canvas.translate(iconHalfWidth, coverWheel.radius);
			canvas.rotate(coverWheel.itemAngle);
		}

		if (alphaAnimating || themeStyle == 0) {
			canvas.setAlpha(alpha);
		}
		canvas.restoreToCount(sc);
	}

	/**
	 * Draws the switch background centred above the mask, the style markers turned to the start of
	 * the mode text arc, then the arc text itself.
	 */
	private void drawModeSwitch(GLCanvas canvas) {
		int sc = canvas.save();
		canvas.translate(getWidth() / 2 - themeStyleBackground.getIntrinsicWidth() / 2 - themeBgPadding, -themeBgOffsetY);
		themeStyleBackground.draw(canvas);
		canvas.restoreToCount(sc);

		if (themeStyleChecked != null) {
			sc = canvas.save();
			canvas.translate(getWidth() / 2, offsetY);
			// Text length / radius is the arc in radians, and 57.29578 converts it to degrees.
			// Half of that minus 5 matches the sweep used in onSizeChanged, so the marker lines up
			// with the text's start.
			canvas.rotate(-modeSwitchText.getTextLength() / modeTextRadius * 57.29578f / 2 - 5);
			canvas.translate(0, -themeBgOffsetY - offsetY + themeLabelOffset);
			if (themeStyleChecked != null) {
				themeStyleChecked.draw(canvas);
			}
			if (themeStyleActive != null) {
				themeStyleActive.draw(canvas);
			}
			canvas.restoreToCount(sc);
		}

		sc = canvas.save();
		// The text arc was set in view coordinates (centerY includes the height), so the origin
		// moves back to the top before drawing it.
		canvas.translate(0, -getHeight());
		drawChild(canvas, modeSwitchText, getDrawingTime());
		canvas.restoreToCount(sc);
	}

	/**
	 * Centres the mask background horizontally with its bottom on the view's bottom edge; nextTop
	 * here is the left offset.
	 */
	private void drawBackground(GLCanvas canvas) {
		int nextTop = (getWidth() - rotateBackground.getIntrinsicWidth()) / 2;
		int sc = canvas.save();
		canvas.translate(nextTop, -rotateBackground.getIntrinsicHeight());
		rotateBackground.draw(canvas);
		canvas.restoreToCount(sc);
	}

	private void drawTextSelector(GLCanvas canvas) {
		int left = (getWidth() - textSelectorBackground.getIntrinsicWidth()) / 2;
		// Places the selector innerGap above the top of the mask background.
		int top = -rotateBackground.getIntrinsicHeight() - innerGap;
		int sc = canvas.save();
		canvas.translate(left, top);
		textSelectorBackground.draw(canvas);
		canvas.restoreToCount(sc);
	}

	/**
	 * Lays theme labels round the centre like drawBaseWheel. A label within one itemAngle of the
	 * top is pushed out by selectionOffset times the interpolated closeness: at offset 0 progress
	 * is 1, at half a step it is 0.5 before easing.
	 */
	private void drawThemeLabels(GLCanvas canvas) {
		int sc = canvas.save();
		canvas.translate(centerX, offsetY);

		float curPos = (activeWheel == themeWheel ? themeWheel.angle + touchOffset
				+ pendingOffset : themeWheel.angle);
		canvas.rotate(-curPos);
		int count = themeWheel.getCount();
		for (int i = 0; i < count; i++) {
			ThemeItem item = (ThemeItem) themeWheel.getItem(i);
			GLTextViewWrapper label = item.label;
			
			// Text size is reapplied to all labels while a dirty flag is set; clearing textDirty
			// after the loop limits that flag to a single pass.
			if (!DeviceInfo.keepTextSize && (sizeDirtyB || sizeDirtyA || textDirty)) {
				label.setTextSize(IconEditLayer.labelTextSize);
			}
			
			int nextLeft = label.getWidth() / 2;

			float offsetAngle = themeWheel.itemAngle * i - curPos;
			float offsetPosition = themeWheel.radius;
			if(offsetAngle > -themeWheel.itemAngle && offsetAngle < themeWheel.itemAngle) {
				float progress = 1 - Math.abs(offsetAngle) / themeWheel.itemAngle;
				offsetPosition += scaleInterpolator.getInterpolation(progress) * selectionOffset; 
			}
			
			canvas.translate(-nextLeft, -offsetPosition);

			if(offsetAngle < themeWheel.itemAngle + 90 && offsetAngle > -90 - themeWheel.itemAngle) {
				drawChild(canvas, label, getDrawingTime());
			}
			
			canvas.translate(nextLeft, offsetPosition);
			canvas.rotate(themeWheel.itemAngle);
		}
		
		textDirty = false;

		canvas.restoreToCount(sc);
	}

	/**
	 * Draws a mark at radius textOffset for each theme item, scaled by 1 - |offset|/50. E.g. 10
	 * degrees from the top gives 0.8, and at 50 degrees or beyond the factor is not positive and
	 * nothing is drawn.
	 */
	private void drawSelectionMarks(GLCanvas canvas) {
		int sc = canvas.save();
		canvas.translate(centerX, offsetY);

		float curPos = (activeWheel == themeWheel ? themeWheel.angle + touchOffset
				+ pendingOffset : themeWheel.angle);
		canvas.rotate(-curPos);
		int count = themeWheel.getCount();
		for (int i = 0; i < count; i++) {
			int nextLeft = textSelectedMark.getIntrinsicWidth() / 2;
			canvas.translate(-nextLeft, -textOffset);

			float offsetAngle = themeWheel.itemAngle * i - curPos;

			if (offsetAngle < themeWheel.itemAngle + 90
					&& offsetAngle > -90 - themeWheel.itemAngle) {
				float factor = 1 - Math.abs(offsetAngle) / 50;
				if (factor >= 0) {
					int s = canvas.save();
					canvas.scale(factor, factor,
							textSelectedMark.getIntrinsicWidth() / 2,
							textSelectedMark.getIntrinsicHeight() / 2);
					textSelectedMark.draw(canvas);
					canvas.restoreToCount(s);
				}
			}

			canvas.translate(nextLeft, textOffset);
			canvas.rotate(themeWheel.itemAngle);
		}

		canvas.restoreToCount(sc);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		int action = event.getAction();

		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Despite the name, this is the distance from the wheel centre, which decides the ring
			// that was hit.
			float hitAngle = GeometryUtils.distance(x, y, centerX, centerY);

			if (hitAngle < innerHitRadius || snapping || alphaAnimating) {
				break;
			}

			IconWheel tmpWheel = null;

			// A touch inside the flinging wheel's own ring catches it: the live position is
			// committed, the fling is reset without notifying, and dragging continues on that
			// wheel.
			if (flinging) {
				hitAngle = GeometryUtils.distance(x, y, centerX, centerY);

				if (activeWheel == themeWheel) {
					if (hitAngle > themeWheel.radius + selectionOffset
							|| hitAngle < baseWheel.radius) {
						break;
					}
				} else if (activeWheel == baseWheel) {
					if (hitAngle > baseWheel.radius || hitAngle < coverWheel.radius) {
						break;
					}
				} else if (activeWheel == coverWheel) {
					if (hitAngle > coverWheel.radius || hitAngle < modeHitRadius) {
						break;
					}
				}

				activeWheel.angle += pendingOffset + touchOffset;
				tmpWheel = activeWheel;
				resetWheel(false);
			}

			// Touches beyond the theme ring's outer edge start nothing.
			if (tmpWheel == null && !(hitAngle < themeWheel.radius + selectionOffset)) {
				break;
			}

			if (tmpWheel == null) {
				if (hitAngle < modeHitRadius) {
					pressedIndex = 0;
					handled = true;
					break;
				}

				// In style 1 rings are picked from the inside out: cover, then base, then theme.
				// In style 0 only the theme ring turns, and other rings show a toast.
				if (themeStyle == 1) {
					if (hitAngle < coverWheel.radius) {
						activeWheel = coverWheel;
					} else if (hitAngle < baseWheel.radius) {
						activeWheel = baseWheel;
					} else {
						activeWheel = themeWheel;
					}
				} else {
					if (hitAngle < themeWheel.radius + selectionOffset
							&& hitAngle > baseWheel.radius) {
						activeWheel = themeWheel;
					} else {
						ToastHelper.show(R.string.icon_edit_disable_rotate_tips);
						break;
					}
				}
			} else {
				activeWheel = tmpWheel;
				pressedOnWheel = true;
			}

			touchOffset = 0;

			// Records where the drag began; MOVE rotates relative to downAngle, and the time and
			// position decide tap versus fling on release.
			downAngle = GeometryUtils.computeAngle(x, y, centerX, centerY, hitAngle);
			downX = x;
			downY = y;
			downTime = System.currentTimeMillis();

			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			handled = true;

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// mode switch press
			if (pressedIndex != -1) {
				// The style toggles only if the finger is still on the switch ring when lifted.
				float angle = GeometryUtils.distance(x, y, centerX, centerY);
				if (angle > innerHitRadius && angle < modeHitRadius) {
					setThemeStyle(themeStyle == 1 ? 0 : 1);
				}
				pressedIndex = -1;

				handled = true;
			} else {
				// A short, nearly still touch with no fling, auto-scroll or caught fling counts as
				// a tap: under 250 ms and under clickSlop pixels.
				if (!flinging && !scrolling && !pressedOnWheel
						&& System.currentTimeMillis() - downTime < 250
						&& GeometryUtils.distance(x, y, downX, downY) < clickSlop) {
					snapWheel(activeWheel);
					handled = true;
				} else {
					onRelease(x, y);
					handled = true;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// While the switch is held, moves are consumed and do not rotate any wheel.
			if (pressedIndex != -1) {
				return true;
			}

			float angle = GeometryUtils.distance(x, y, centerX, centerY);
			float currentAngle = GeometryUtils.computeAngle(x, y, centerX, centerY,
					angle);
			// The wheel follows the finger's change in polar angle since DOWN.
			float offset = currentAngle - downAngle;
			setTouchOffset(offset);
			velocityTracker.addMovement(event);

			handled = true;
			break;

		default:
			handled = true;
			break;
		}

		return handled;
	}

	private void snapWheel(IconWheel wheel) {
		snapToNearest(wheel);
	}

	/**
	 * Turns the wheel so the tapped item comes to the rest position. downAngle - 90 is counted in
	 * half-item steps and odd counts round away from zero to a whole item. E.g. with a 20-degree
	 * step and downAngle 125: 35/10 gives 3, rounded to 4, so 40 degrees; the wheel animates from
	 * angle to angle - 40 over 200 ms. Targets outside 0..getMaxAngle() just reset without moving.
	 */
	private void snapToNearest(IconWheel wheel) {
		float half = wheel.itemAngle / 2.0f;
		int down = (int) (((downAngle - 90) / half));

		int r = down % 2;

		float snapEndDiff;

		if (r == -1 || r == 1) {
			snapEndDiff = down + Math.signum(down);
		} else {
			snapEndDiff = down;
		}

		snapEndDiff = half * snapEndDiff;

		if (wheel.angle - snapEndDiff < 0) {
			resetWheel(false);
		} else if (wheel.angle - snapEndDiff > wheel.getMaxAngle()) {
			resetWheel(false);
		} else {
			snapAnimation = new ValueAnimation(wheel.angle);
			snapAnimation.start(wheel.angle - snapEndDiff, 200);
			snapping = true;

			invalidate();
		}
	}

	/**
	 * Does nothing when the style is unchanged. Otherwise it swaps the marker drawables, clearing
	 * the old ones, fades the base and cover layers (255 to 70 for style 0, 70 to 255 for style 1,
	 * over 300 ms) and tells the listener.
	 */
	private void setThemeStyle(int style) {
		if (style != themeStyle) {
			themeStyle = style;
			
			if (themeStyleChecked != null) {
				themeStyleChecked.clear();
				themeStyleChecked = null;
			}

			if (themeStyleActive != null) {
				themeStyleActive.clear();
				themeStyleActive = null;
			}

			if (themeStyle == 0) {
				themeStyleChecked = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_edit_theme_style_checked);
				themeStyleActive = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_edit_theme_style_active);
				styleAlphaAnimation.start(255, 70, 300);
			} else {
				themeStyleChecked = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_edit_theme_style_normal);
				styleAlphaAnimation.start(70, 255, 300);
			}
			alphaAnimating = true;
			if(selectionListener != null) {
				selectionListener.onThemeStyleChanged();
			}
			invalidate();
		}
	}

	private void setTouchOffset(float offset) {
		touchOffset = offset;
		invalidate();
	}

	/**
	 * Turns the release velocity into an angular fling. Only the part of the pointer speed across
	 * the radius counts: speed * sqrt(1 - cos²), where cos is between the radius vector and the
	 * velocity. That is then divided by the circumference and multiplied by 360. E.g. 1000 px/s
	 * across a 500 px radius gives about 114.6 deg/s.
	 */
	private void onRelease(float x, float y) {
		velocityTracker.computeCurrentVelocity(1000);
		float xVel = velocityTracker.getXVelocity();
		// Y velocity is negated so up is positive, matching dy = centerY - y below.
		float yVel = -velocityTracker.getYVelocity();

		float speed = GeometryUtils.distance(0, 0, xVel, yVel);

		float dx = x - centerX;
		float dy = centerY - y;

		float direction = 1;

		// cos
		float product = dx * xVel + dy * yVel;
		float ab = GeometryUtils.distance(0, 0, dx, dy)
				* GeometryUtils.distance(0, 0, xVel, yVel);
		float cos = product / ab;

		// tangent
		float tangent = dy / dx;

		// clockwise or counter-clockwise
		if (xVel * tangent > yVel) {
			direction = -Math.signum(dx);
		} else {
			direction = Math.signum(dx);
		}

		velocity = (float) (FloatMath.sqrt(speed * speed * (1 - cos * cos)) * 360
				/ (GeometryUtils.distance(0, 0, dx, dy) * 2 * Math.PI));

		// A zero release speed makes cos 0/0, and the NaN result is turned into no speed.
		if (Float.isNaN(velocity)) {
			velocity = 0;
		}

		float current = activeWheel.angle + touchOffset;

		// A slow release heads to the nearer item instead. E.g. with a 20-degree step at 47
		// degrees the remainder is 7, under half a step, so it moves back toward 40; exactly on an
		// item it stops.
		if (velocity < 20) {
			float remains = Math.abs(current) % activeWheel.itemAngle;

			if (remains == 0) {
				direction = 0;
			} else if (remains < activeWheel.itemAngle / 2.0f) {
				direction = -1;
			} else {
				direction = 1;
			}
		}

		// A release past either end always heads back inside the range.
		if (current > (activeWheel.getCount() - 1) * activeWheel.itemAngle) {
			direction = -1;
		}

		if (current < 0) {
			direction = 1;
		}

		// Minimum speed of 60 deg/s in the chosen direction; direction 0 zeroes the velocity and
		// commits the position at once.
		velocity = Math.max(velocity, 60);

		velocity = velocity * direction;

		if (direction != 0) {
			flinging = true;
		} else {
			activeWheel.angle = current;
			resetWheel(true);
		}

		velocityTracker.recycle();
		velocityTracker = null;

		invalidate();
	}

	/**
	 * Animates the theme wheel, and in style 1 the base and cover wheels too, to their targetAngle
	 * over 1500 ms. A running fling is committed first, and a running theme animation is continued
	 * from its current value.
	 */
	public void startAutoScroll() {
		if (!scrolling) {
			if (flinging) {
				activeWheel.angle += pendingOffset + touchOffset;
				resetWheel(false);
			}

			float cur = themeWheel.angle;

			if (themeAnimation != null && !themeAnimation.isFinished()) {
				cur = themeAnimation.getValue();
			}

			themeAnimation = new ValueAnimation(cur);
			themeAnimation.start(themeWheel.targetAngle, 1500);

			if (themeStyle == 1) {
				baseAnimation = new ValueAnimation(baseWheel.angle);
				coverAnimation = new ValueAnimation(coverWheel.angle);
				baseAnimation.start(baseWheel.targetAngle, 1500);
				coverAnimation.start(coverWheel.targetAngle, 1500);
			}

			scrolling = true;
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2;
		centerY = maskSize + h - rotateBackground.getIntrinsicHeight();

		float sweep = modeSwitchText.getTextLength() / modeTextRadius * 57.29578f / 2 - 5;
		modeSwitchText.setArc(centerX, centerY, modeTextRadius, 270 - sweep,
				90 + sweep, Paint.Align.LEFT);
		modeSwitchText.invalidateView();

		baseRotateTips.setArc(centerX + this.getWidth() / 2.0f, tipsOffsetY,
				baseTipsRadius, 0, 260, Paint.Align.RIGHT);

		baseRotateTips.invalidateView();

		coverRotateTips.setArc(centerX + getWidth() / 2.0f, tipsOffsetY,
				coverTipsRadius, 0, 260, Paint.Align.RIGHT);

		coverRotateTips.invalidateView();
	}

	@Override
	public void cleanup() {
		super.cleanup();

		if (baseWheel != null) {
			baseWheel.cleanup();
			baseWheel = null;
		}

		if (coverWheel != null) {
			coverWheel.cleanup();
			coverWheel = null;
		}

		if (textSelectorBackground != null) {
			textSelectorBackground.clear();
			textSelectorBackground = null;
		}

		if (textSelectedMark != null) {
			textSelectedMark.clear();
			textSelectedMark = null;
		}

		if (rotateBackground != null) {
			rotateBackground.clear();
			rotateBackground = null;
		}

		if (modeSwitchText != null) {
			modeSwitchText.cleanup();
			modeSwitchText = null;
		}

		if (coverRotateTips != null) {
			coverRotateTips.cleanup();
			coverRotateTips = null;
		}

		if (baseRotateTips != null) {
			baseRotateTips.cleanup();
			baseRotateTips = null;
		}

		if (themeWheel != null) {
			themeWheel.cleanup();
			themeWheel = null;
		}

		if (activeWheel != null) {
			activeWheel.cleanup();
			activeWheel = null;
		}

		if (themeStyleBackground != null) {
			themeStyleBackground.clear();
			themeStyleBackground = null;
		}

		if (themeStyleActive != null) {
			themeStyleActive.clear();
			themeStyleActive = null;
		}

		if (themeStyleChecked != null) {
			themeStyleChecked.clear();
			themeStyleChecked = null;
		}

		selectionListener = null;
	}

	public IconWheel getBaseWheel() {
		return baseWheel;
	}

	public IconWheel getCoverWheel() {
		return coverWheel;
	}

	public IconWheel getThemeWheel() {
		return themeWheel;
	}

	public int getIconHalfWidth() {
		return iconHalfWidth;
	}

	public int getIconHalfHeight() {
		return iconHalfHeight;
	}

	/**
	 * Live angle for callers: includes drag and fling offsets only for the wheel in motion.
	 */
	public float getWheelPosition(IconWheel wheel) {
		return activeWheel == wheel ? wheel.angle + pendingOffset + touchOffset
				: wheel.angle;
	}

	public IconWheel getActiveWheel() {
		return activeWheel;
	}

	public void setListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * True when both base and cover sit on index 0, the items built from -1.
	 */
	public boolean isAtDefault() {
		return coverWheel.getSelectedIndex() == 0 && baseWheel.getSelectedIndex() == 0;
	}

	/**
	 * Pops the view in around the given pivot: 0 to 1.05 over 500 ms, then factors 0.9238096 over
	 * 120 ms and 1.0309278 over 80 ms. These multiply to about 0.97 and then about 1.0, for 700 ms
	 * in all.
	 */
	public void animateShow(Animation.AnimationListener listener) {
		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scale1 = new ScaleAnimation(0, 1.05f, 0, 1.05f,
				1, 0.5f, 1, 1f);
		scale1.setDuration(500);

		ScaleAnimation scale2 = new ScaleAnimation(1f, 0.9238096f,
				1f, 0.9238096f, 1, 0.5f, 1, 1f);
		scale2.setDuration(120);
		scale2.setStartOffset(scale1.getDuration());

		ScaleAnimation scale3 = new ScaleAnimation(1f, 1.0309278f,
				1f, 1.0309278f, 1, 0.5f, 1, 1f);
		scale3.setDuration(80);
		scale3.setStartOffset(scale1.getDuration() + scale2.getDuration());
		scale3.setInterpolator(InterpolatorFactory.getInterpolator(7));

		animationSet.addAnimation(scale1);
		animationSet.addAnimation(scale2);
		animationSet.addAnimation(scale3);
		animationSet.setAnimationListener(listener);

		startAnimation(animationSet);
	}

	public int getThemeStyle() {
		return themeStyle;
	}

	/**
	 * Grows to 1.2 over 150 ms, then scales to 0 over 650 ms. fillAfter keeps the collapsed state
	 * once it ends.
	 */
	public void animateHide(Animation.AnimationListener listener) {

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scale1 = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				1, 0.5f, 1, 1f);
		scale1.setDuration(150);

		ScaleAnimation scale2 = new ScaleAnimation(1, 0, 1, 0,
				1, 0.5f, 1, 1f);
		scale2.setStartOffset(scale1.getDuration());
		scale2.setDuration(650);

		animationSet.addAnimation(scale1);
		animationSet.addAnimation(scale2);

		animationSet.setAnimationListener(new ShowHideListener(this, listener, animationSet));

		animationSet.setFillAfter(true);

		startAnimation(animationSet);
	}

	public boolean isScrolling() {
		return scrolling;
	}

	/**
	 * Calls bind on every theme item, in wheel order.
	 */
	public void bindThemeItems() {
		int c = themeWheel.getCount();
		for (int i = 0; i < c; i++) {
			ThemeItem item = (ThemeItem) themeWheel.getItem(i);
			item.bind(this);
		}
	}

	/**
	 * Returns 0 once cleanup has cleared the background.
	 */
	public float getMaskHeight() {
		return rotateBackground == null ? 0 : rotateBackground
				.getIntrinsicHeight();
	}

	public float getFrameHeight() {
		return textSelectedMark == null ? 0 : textSelectedMark.getBounds()
				.height();
	}

	public float getTextOffset() {
		return textOffset;
	}

	/**
	 * Also widens the theme wheel's touch ring, since the DOWN tests add this value to its radius.
	 */
	public void setSelectionOffset(int selectionOffset) {
		this.selectionOffset = selectionOffset;
		invalidate();
	}

	/**
	 * Recolours every theme label except the "none" and "theme" items. If the selection is one of
	 * those two, the theme wheel animates to index 2, the first loaded theme. Otherwise, if any
	 * fling was running, it animates to the selected item. Both animations run through
	 * themeScrolling.
	 */
	public void applyTextColor(int newColor) {
		textColor = newColor;
		if (themeWheel != null) {
			for (int i = 0; i < themeWheel.getCount(); i++) {
				ThemeItem item = (ThemeItem) themeWheel.getItem(i);
				String theme = item.themeName;
				if (!"none".equals(theme) && !"theme".equals(theme)) {
					item.textColor = newColor;
					if (item.label != null) {
						item.label.setTextColor(newColor);
					}
				}
			}
			
			boolean shouldAnimate = flinging;

			// A fling on the theme wheel is committed first, so the animation starts from where it
			// actually is.
			if (flinging && activeWheel == themeWheel) {
				activeWheel.angle += pendingOffset + touchOffset;
				resetWheel(false);
			}

			String theme = ((ThemeItem) themeWheel.getSelectedItem()).themeName;
			if ("none".equals(theme) || "theme".equals(theme)) {
				themeAnimation = new ValueAnimation(themeWheel.angle);
				themeAnimation.start(2 * themeWheel.itemAngle,
						1500);
				themeScrolling = true;
				invalidate();
				return;
			}

			if (shouldAnimate) {
				themeAnimation = new ValueAnimation(
						themeWheel.angle);
				themeAnimation.start(themeWheel.itemAngle
						* themeWheel.getSelectedIndex(), 1500);
				themeScrolling = true;
				invalidate();
			}
		}
	}
	
	/**
	 * Rereads the colour from settings and applies it with the same "none"/"theme" exclusion,
	 * without moving the wheel.
	 */
	public void refreshTextColor() {
		textColor = LauncherApplication.getSettingsManager().getIconTextColor();
		for (int i = 0; i < themeWheel.getCount(); i++) {
			ThemeItem item = (ThemeItem) themeWheel.getItem(i);
			String theme = item.themeName;
			if (!"none".equals(theme) && !"theme".equals(theme)) {
				item.textColor = textColor;
				if (item.label != null) {
					item.label.setTextColor(textColor);
				}
			}
		}
	}
}
