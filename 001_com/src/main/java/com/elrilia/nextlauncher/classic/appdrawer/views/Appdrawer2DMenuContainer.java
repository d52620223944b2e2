/*
 * Shows and dismisses the app drawer's popup menu around an anchor point. showAt stores the anchor
 * location, creates the background image on first use, requests layout and then calls
 * setMenuShown. setMenuShown starts scale animations on the menu view, the background and the
 * options button. onLayout places the background and the button centred on the anchor's x and on
 * the menu bottom plus bottomOffset. The animation callbacks lock orientation and set the
 * gathering flag on the shared AppdrawerStateManager while a run plays. When the hide set ends,
 * the container goes GONE. Touches and the back key dismiss the menu while it is visible.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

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
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLImageView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.theme.IconThemeManager;

import java.text.MessageFormat;

/**
 * handling the AppdrawerMenu's event and animation
 */
public class Appdrawer2DMenuContainer extends GLFrameLayout implements AnimationListener {

	private AnimationSet showSet;

	private AnimationSet hideSet;
	
	private Animation bgShowAnimation;
	
	private Animation dockHideAnimation;

	private AppdrawerStateManager animController = null;

	/**
	 * The anchor's x, taken from location[0] whenever showAt shows the menu.
	 */
	public int anchorX;

	/**
	 * The anchor's y minus this container's bottom edge, recomputed on each layout.
	 */
	public int bottomOffset;

	private GLImageView optionsButton = null;

	Appdrawer2DPopupMenuView menuView;

	GLImageView bgImage;

	/**
	 * The anchor location passed to showAt, kept so that later layouts can recompute bottomOffset.
	 */
	private int[] location;

	GLImageView anchorView = null;

	private ColorDrawable scrimDrawable = null;

	private int scrimAlpha = 127;

	private boolean scrimVisible = false;

	/**
	 * True while the setting menu's loader sorts the items.
	 */
	private boolean loading = false;

	/**
	 * Side of the square background image, 350 dp in pixels.
	 */
	private int bgSize = ScreenUtil.dpToPx(350.0f);

	private Interpolator interpolator = new MenuBounceInterpolator(this);

	public Appdrawer2DMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "AppdrawerMenuContainer", "new(context, attrs)");
		scrimDrawable = new ColorDrawable(0xFF000000);
		animController = AppdrawerStateManager.getInstance();
	}

	@Override
	protected void onFinishInflate() {
		AppDrawerLog.debug(getClass(), "onFinishInflate", null);
		super.onFinishInflate();
		menuView = (Appdrawer2DPopupMenuView) findViewById(R.id.appdrawer_menu_main_layout);
		menuView.setMenuContainer(this);
		optionsButton = (GLImageView) findViewById(R.id.options);
		
		//set theme
		Drawable showMenuIcon = IconThemeManager.getInstance().sceneController.drawerSource.getDrawable("showMenu");
		optionsButton.setImageDrawable(showMenuIcon);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrimDrawable.setBounds(0, 0, w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (location != null) {
			// For example, an anchor y of 1800 and a bottom of 1700 give an offset of 100.
			bottomOffset = location[1] - bottom;
		}

		// The menu keeps its bottom edge and left edge 0. Its top moves up, and its right moves
		// out, by bigRadius plus three item half sizes.
		menuView.layout(0,
				(menuView.getBottom() - (Appdrawer2DPopupMenuView.bigRadius + menuView.itemHalfSize * 3)),
				(menuView.getRight() + (Appdrawer2DPopupMenuView.bigRadius + menuView.itemHalfSize * 3)),
				menuView.getBottom());

		if (bgImage != null) {
			bgImage.layout(anchorX - bgImage.getWidth() / 2,
					menuView.getBottom() + bottomOffset - bgImage.getHeight() / 2, anchorX + bgImage.getWidth() / 2,
					menuView.getBottom() + bottomOffset + bgImage.getHeight() / 2);
		}

		// Centred on the anchor: with a width of 100 and anchorX 540, the button spans 490 to 590.
		optionsButton.layout(anchorX - optionsButton.getWidth() / 2,
				menuView.getBottom() + bottomOffset - optionsButton.getHeight() / 2, anchorX
						+ optionsButton.getWidth() / 2, menuView.getBottom() + bottomOffset
						+ optionsButton.getHeight() / 2);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (scrimVisible) {
			scrimDrawable.setAlpha(scrimAlpha);
			canvas.drawDrawable(scrimDrawable);
		}
		super.dispatchDraw(canvas);
	}

	public void setMenuShown(boolean isShow) {
		AppDrawerLog.debug(getClass(), "showMenu", "isShow=" + isShow);
		// The call is ignored while the state manager reports busy, so a run in progress is never
		// restarted.
		if (!animController.isBusy()) {
			Animation menuAnimation = isShow ? getShowAnimation() : getHideAnimation();
			menuView.startAnimation(menuAnimation);
			Animation bgAnimation = isShow ? getBgShowAnimation() : getDockHideAnimation();
			if (bgImage != null) {
				bgImage.startAnimation(bgAnimation);
			}
			if (optionsButton != null) {
				Animation anim = getOptionsAnimation(isShow);
				optionsButton.startAnimation(anim);
			}
			// On hide, the container stays visible until the hide set ends and onAnimationEnd
			// calls hide().
			if (isShow) {
				menuView.resetItemAlpha();
				setVisibility(VISIBLE);
			}
		}
	}

	private void createBackground() {
		bgImage = new BgImageView(getContext());
		bgImage.setImageResource(R.drawable.app_menu_bg);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bgSize, bgSize);
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// The image goes in at index 0, so it draws beneath the menu and the button; onLayout
		// repositions it afterwards.
		addView(bgImage, 0, lp);
	}

	public void showAt(boolean show, int[] location, GLImageView anchor) {
		AppDrawerLog.info(getClass(), "showMenu", MessageFormat.format("location[]=[{0},{1}]", location[0], location[1]));
		// The background is created before setMenuShown, which animates it.
		if (bgImage == null) {
			createBackground();
		}
		this.location = location;
		anchorView = anchor;
		if (show) {
			// The anchor x and the menu items are updated only when showing; a dismiss reuses the
			// previous layout.
			anchorX = location[0];
			menuView.replaceItemView(anchorX);
			requestLayout();
		}
		setMenuShown(show);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed. While an animation runs, a touch does nothing; otherwise it
		// dismisses a visible menu.
		if (animController.isBusy()) {
			return true;
		}
		if (isVisible()) {
			setMenuShown(false);
		}
		return true;
	}

	public boolean handleBackKey() {
		AppDrawerLog.debug(getClass(), "onBackKeyPressed", null);
		// While visible, the back key is always consumed, even when busy, so it cannot fall
		// through mid-animation.
		if (getVisibility() == VISIBLE) {
			if (!animController.isBusy()) {
				setMenuShown(false);
			}
			return true;
		}
		return false;
	}

	// Animation

	private Animation getShowAnimation() {
		scrimAlpha = 0;
		// The set is built once. Its scale pivot uses anchorX and bottomOffset as they were on the
		// first show, at the anchor point relative to the menu.
		if (showSet == null) {
			showSet = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0, anchorX,
					0, menuView.getHeight() + bottomOffset);
			showSet.addAnimation(scaleAnim);
			showSet.setAnimationListener(this);
			showSet.setInterpolator(new DampingInterpolator(3, 0.3f));
			showSet.setInterpolator(interpolator);
			showSet.setDuration(450);
		}
		return showSet;
	}

	public Animation getHideAnimation() {
		scrimAlpha = 127;
		if (hideSet == null) {
			// This set is also built once. It scales to zero toward the same anchor pivot over 300
			// ms.
			hideSet = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 0, anchorX,
					0, menuView.getHeight() + bottomOffset);
			scaleAnim.setInterpolator(InterpolatorFactory.getInterpolator(1));
			hideSet.addAnimation(scaleAnim);
			hideSet.setAnimationListener(this);
			hideSet.setDuration(300);
		}
		return hideSet;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		AppDrawerLog.debug(getClass(), "onAnimationStart", null);
		AppDrawerSetting.getInstance().setOrientationChangeable(false);
		animController.setGathering(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AppDrawerLog.debug(getClass(), "onAnimationEnd", null);
		// Only the end of the menu's hide set hides the container. The show end and the separate
		// background and button animations just clear the flags below.
		if (animation == hideSet) {
			hide();
		}
		animController.setGathering(false);
		AppDrawerSetting.getInstance().setOrientationChangeable(true);
	}

	public void hide() {
		AppDrawerLog.debug(getClass(), "hide", null);
		// The container goes GONE at once; MenuHideRunnable is posted to run after the current
		// message.
		setVisibility(GONE);
		post(new MenuHideRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}

	public GLImageView getBgImage() {
		return bgImage;
	}
	
	public Animation getBgShowAnimation() {
		if (bgShowAnimation == null) {
			bgShowAnimation = new MenuFadeAnimation(this);
			bgShowAnimation.setDuration(400);
		}
		return bgShowAnimation;
	}
	
	private Animation getDockHideAnimation() {
		if (dockHideAnimation == null) {
			// The pivot is the options button's centre in the background image's coordinates, so
			// the background shrinks into the button; it is computed once.
			dockHideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					0, (optionsButton.getRight() + optionsButton.getLeft()) / 2 - bgImage.getLeft(),
					0, (optionsButton.getTop() + optionsButton.getBottom()) / 2 - bgImage.getTop());
			dockHideAnimation.setDuration(300);
		}
		return dockHideAnimation;
	}
	
	private Animation getOptionsAnimation(boolean show) {
		// The ratio of dock height to button height. For example, 60 over 120 gives 0.5, so
		// showing grows the button from half size to full and dismissing shrinks it back.
		float scale = (float) mContext.getResources().getDimensionPixelSize(R.dimen.appdrawer_dock_height)
				/ optionsButton.getHeight();
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		AnimationSet as = new AnimationSet(false);
		if (show) {
			// showing
			if (appdrawer.isDockHidden()) {
				AlphaAnimation aa = new AlphaAnimation(0f, 1f);
				as.addAnimation(aa);
			}
			Animation sa = new ScaleAnimation(scale, 1f, scale, 1f,
					0, optionsButton.getWidth() / 2,
					0, optionsButton.getHeight() / 2);
			sa.setInterpolator(interpolator);
			as.addAnimation(sa);
			as.setDuration(450);
		} else {
			// dismissing
			if (appdrawer.isDockHidden()) {
				AlphaAnimation aa = new AlphaAnimation(1f, 0f);
				as.addAnimation(aa);
			}
			Animation sa = new ScaleAnimation(1f, scale, 1f, scale,
					0, optionsButton.getWidth() / 2,
					0, optionsButton.getHeight() / 2);
			sa.setInterpolator(InterpolatorFactory
					.getInterpolator(1));
			as.addAnimation(sa);
			as.setDuration(300);
		}

		// Unlike the menu sets, a new set with its own MenuVisibilityListener is built on every
		// call.
		as.setAnimationListener(new MenuVisibilityListener(this));
		return as;
	}

	public void releaseBackground() {
		if (bgImage != null) {
			bgImage.cleanup();
			// After this, bgImage is null, so the next showAt builds a fresh background.
			removeViewInLayout(bgImage);
			bgImage = null;
		}
	}

	public void refreshTheme() {
		// The menu icons and the options icon are reloaded from the current theme source.
		menuView.refreshMenuIcons();
		//set theme
		Drawable showMenuIcon = IconThemeManager.getInstance().sceneController.drawerSource.getDrawable("showMenu");
		optionsButton.setImageDrawable(showMenuIcon);
	}

}
