/*
 * Shows and hides a radial popup menu around an anchor point and dims everything under it while it
 * is open. showAt records the anchor as centerX and centerOffsetY, which the popup menu also
 * reads. When the container is idle, showAt drops the cached scale animations, requests a layout,
 * and then calls startMenuAnimation. startMenuAnimation scales the popup in or out and animates
 * the background image and the options icon to match. The animating flag is set when an animation
 * starts and cleared in onAnimationEnd; the popup menu can also set it. While the flag is set, new
 * animations and dismissal by touch are blocked, and the end of the hide animation makes the
 * container GONE.
 */
package com.elrilia.nextlauncher.appdrawer.menu;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.NewAppdrawer3D;
import com.elrilia.nextlauncher.theme.ThemeManager;

public class AppdrawerMenuContainer extends GLFrameLayout implements Animation.AnimationListener {

	AppdrawerPopupMenu popupMenu;
	GLImageView bgImage;
	private GLImageView optionsImage;
	private ColorDrawable background = null;
	private int backgroundAlpha = 127;
	private boolean drawBackground = false;
	/**
	 * Side of the square background image, 350dp converted to pixels.
	 */
	private int bgSize = ScreenUtil.dpToPx(350);
	private boolean animating = false;
	private Animation optionsHideAnimation;
	private AnimationSet hideAnimation;
	private AnimationSet showAnimation;
	private Interpolator expandInterpolator = new ExpandInterpolator(this);
	private Animation bgAnimation;

	/**
	 * Anchor x in this container's coordinates; the popup menu uses it as the x of its ring
	 * centre.
	 */
	public int centerX;
	/**
	 * Anchor y minus the container's bottom, so it is negative when the anchor is above the
	 * bottom. For example, an anchor y of 1700 with a bottom of 1800 gives -100.
	 */
	public int centerOffsetY;

	/**
	 * Last anchor passed to showAt, kept so that onLayout can recompute centerOffsetY against the
	 * new bottom.
	 */
	private int[] menuPosition;

	public AppdrawerMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The drawable is opaque black, and dispatchDraw applies backgroundAlpha to it before each
		// draw.
		background = new ColorDrawable(0xFF000000);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain this id as an AppdrawerPopupMenu; otherwise the cast or
		// the call below fails.
		popupMenu = (AppdrawerPopupMenu) findViewById(R.id.appdrawer_menu_main_layout);
		popupMenu.setMenuContainer(this);

		optionsImage = (GLImageView) findViewById(R.id.options);
		Drawable showMenuDrawable = ThemeManager.getInstance().imageLoader
				.getDrawable("showMenu");
		optionsImage.setImageDrawable(showMenuDrawable);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the backdrop covering the whole container after each size change.
		background.setBounds(0, 0, w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (menuPosition != null) {
			centerOffsetY = menuPosition[1] - b;
		}
		// Keeps the popup's left edge at 0 and its bottom edge where it is, and raises its top by
		// itemRadius plus three item half-heights so that the outer ring fits above the anchor.
		popupMenu.layout(
				0,
				popupMenu.getBottom()
						- (popupMenu.itemRadius + popupMenu.centerOffset
								* 3),
				popupMenu.getRight()
						+ (popupMenu.itemRadius + popupMenu.centerOffset
								* 3),
				popupMenu.getBottom());

		if (bgImage != null) {
			// Centres the image on the anchor. For example, with a popup bottom of 1800, a
			// centerOffsetY of -100 and a height of 200, the image spans y 1600 to 1800.
			bgImage.layout(centerX - bgImage.getWidth() / 2, popupMenu
					.getBottom()
					+ centerOffsetY - bgImage.getHeight() / 2, centerX
					+ bgImage.getWidth() / 2, popupMenu.getBottom()
					+ centerOffsetY + bgImage.getHeight() / 2);
		}

		optionsImage.layout(centerX - optionsImage.getWidth() / 2, popupMenu
				.getBottom()
				+ centerOffsetY - optionsImage.getHeight() / 2, centerX
				+ optionsImage.getWidth() / 2, popupMenu.getBottom()
				+ centerOffsetY + optionsImage.getHeight() / 2);

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The backdrop is drawn before the children so that the menu renders on top of it.
		if (drawBackground) {
			background.setAlpha(backgroundAlpha);
			canvas.drawDrawable(background);
		}
		super.dispatchDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed so nothing underneath reacts, and a tap while the menu is
		// visible and idle dismisses it.
		if (!animating && isVisible()) {
			startMenuAnimation(false);
		}
		return true;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void startMenuAnimation(boolean show) {
		if (!animating) {
			// Set before the animations start so that a re-entrant call during the same gesture is
			// ignored.
			animating = true;
			Animation alphaAnimation;
			Animation moveAnimation;
			if (show) {
				moveAnimation = createShowAnimation();
			} else {
				moveAnimation = createHideAnimation();
			}
			popupMenu.startAnimation(moveAnimation);
			if (show) {
				alphaAnimation = createBgAnimation();
			} else {
				// When hiding, the background image shrinks toward the options icon instead of
				// playing BgAnimation.
				alphaAnimation = createOptionsAnimation();
			}
			if (bgImage != null) {
				bgImage.startAnimation(alphaAnimation);
			}
			// Layer 2 of the launcher host must be a NewAppdrawer3D, and the options icon fades
			// only when its menu is enabled.
			boolean enabled = ((NewAppdrawer3D) LauncherApplication
					.getLauncherHost().getLayer(2))
					.isMenuEnabled();
			if (enabled) {
				Animation fadeAnimation = createFadeAnimation(show);
				if (optionsImage != null) {
					optionsImage.startAnimation(fadeAnimation);
				}
			}
			if (show) {
				popupMenu.resetItemAlpha();
				popupMenu.refreshLockState();
				// 0 is View.VISIBLE. The container is made GONE only when the hide animation ends.
				setVisibility(0);
			}
		}
	}

	private void addBgImage() {
		bgImage = new BgImageView(getContext());
		bgImage.setImageResource(R.drawable.app_menu_bg);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bgSize, bgSize);
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// Inserted at index 0 so that it draws beneath the popup and the options icon, anchored to
		// the bottom-left.
		addView(bgImage, 0, params);
	}

	/**
	 * The position array holds the anchor as [x, y], with y in the same coordinates as
	 * getBottom(). The background image is created lazily on the first call.
	 */
	public void showAt(boolean show, int[] position) {
		if (bgImage == null) {
			addBgImage();
		}
		menuPosition = position;
		if (show) {
			centerX = position[0];
			centerOffsetY = position[1] - getBottom();
			// The cached animations carry the old anchor as their pivot, so they are rebuilt for
			// the new anchor. A running animation keeps its own.
			if (!animating) {
				showAnimation = null;
				hideAnimation = null;
			}
			popupMenu.updateTilt(centerX);
			requestLayout();
		}
		startMenuAnimation(show);
	}

	public boolean hideIfShown() {
		boolean ret = false;
		// Returns true whenever the container is VISIBLE, even if a hide was already running, so
		// the caller can treat the event as handled.
		if (getVisibility() == 0) {
			if (!animating) {
				startMenuAnimation(false);
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Built once per anchor and reused, with the ring centre as pivot.
	 */
	private Animation createShowAnimation() {
		backgroundAlpha = 0;
		if (showAnimation == null) {
			showAnimation = new AnimationSet(true);
			ScaleAnimation move = new ScaleAnimation(0, 1, 0, 1,
					0, centerX,
					0, popupMenu.getHeight()
							+ centerOffsetY);
			showAnimation.addAnimation(move);
			showAnimation.setAnimationListener(this);
			showAnimation.setInterpolator(InterpolatorFactory.getInterpolator(
					8, 0, new float[] { 0.35f, 0.2f }));
			showAnimation.setInterpolator(expandInterpolator);
			// Shows take 450 ms and hides take 300 ms.
			showAnimation.setDuration(450);
		}
		return showAnimation;
	}

	/**
	 * The pivot is the anchor seen from the popup: x is centerX and y is the popup height plus
	 * centerOffsetY. The popup menu also starts this same instance on the background image.
	 */
	public Animation createHideAnimation() {
		backgroundAlpha = 127;
		if (hideAnimation == null) {
			hideAnimation = new AnimationSet(true);
			ScaleAnimation move = new ScaleAnimation(1, 0, 1, 0,
					0, centerX,
					0, popupMenu.getHeight()
							+ centerOffsetY);
			hideAnimation.addAnimation(move);
			hideAnimation.setAnimationListener(this);
			hideAnimation.setDuration(300);
		}
		return hideAnimation;
	}

	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	public void onAnimationEnd(Animation animation) {
		// Only the hide animation hides the container; the end of a show just clears the flag.
		if (animation == hideAnimation) {
			hideMenu();
		}
		animating = false;
	}

	public void hideMenu() {
		setVisibility(8);
		// The container is made GONE (8) first, and HideRunnable runs later from the view's
		// message queue.
		post(new HideRunnable(this));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public GLImageView getBgImage() {
		return bgImage;
	}

	public Animation createBgAnimation() {
		if (bgAnimation == null) {
			bgAnimation = new BgAnimation(this);
			bgAnimation.setDuration(400);
		}
		return bgAnimation;
	}

	private Animation createOptionsAnimation() {
		if (optionsHideAnimation == null) {
			// The pivot is the options icon's centre relative to the background image's top-left,
			// so both views must already be laid out. The animation is built once.
			optionsHideAnimation = new ScaleAnimation(1, 0, 1, 0,
					0, (optionsImage.getRight() + optionsImage
							.getLeft()) / 2 - bgImage.getLeft(),
					0,
					(optionsImage.getTop() + optionsImage.getBottom()) / 2
							- bgImage.getTop());
			optionsHideAnimation.setDuration(300);
		}
		return optionsHideAnimation;
	}

	private Animation createFadeAnimation(boolean show) {
		Animation animation;
		if (show) {
			// A new 150 ms fade is made on each call, unlike the cached scale animations.
			animation = new AlphaAnimation(0, 1);
		} else {
			animation = new AlphaAnimation(1, 0);
		}
		animation.setDuration(150);
		return animation;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void releaseBgImage() {
		if (bgImage != null) {
			bgImage.cleanup();
			// The image is removed without a layout pass; the next showAt recreates it.
			removeViewInLayout(bgImage);
			bgImage = null;
		}
	}

	public void refreshTheme() {
		popupMenu.refreshItems();
		Drawable showMenuDrawable = ThemeManager.getInstance().imageLoader
				.getDrawable("showMenu");
		optionsImage.setImageDrawable(showMenuDrawable);
	}
}
