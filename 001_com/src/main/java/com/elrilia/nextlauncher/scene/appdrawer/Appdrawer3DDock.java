/*
 * Bottom dock of the 3D app drawer: its three buttons report clicks to a listener as codes 0 to 3,
 * a pop-up menu slides up while the panel's top strip moves aside, and two page indicators mirror
 * scrolling of either the app list or the widget list. The contentSelected flag picks which
 * indicator every scroll and setIndicator call drives. onFinishInflate looks up every child view,
 * so it must run before any other method. onLayout fixes workspaceBounds once and refreshes
 * scaleRatio, which turns content scroll pixels into indicator pixels. While the locked or hiding
 * flag is set, clicks do nothing.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.indicator.SliderIndicator;
import com.elrilia.nextlauncher.scene.appdrawer.menu.Appdrawer3DMenu;
import com.elrilia.nextlauncher.scene.appdrawer.menu.MenuDismissListener;

public class Appdrawer3DDock extends GLLinearLayout implements GLView.OnClickListener, MenuDismissListener {

	private DockActionListener dockListener;

	private GLFrameLayout dockPanel;
	private GLImageView switchContentButton;
	private GLImageView moreOptionsButton;
	private GLImageView workspaceButton;

	private RectF workspaceBounds;
	private boolean shown;

	/**
	 * Duration given to every animation that showMenu and hideMenu start, for both the top strip
	 * and the menu.
	 */
	private final int animDuration = 200;

	/**
	 * Pixel distance (7 dp) below its layout position at which the open menu comes to rest; at
	 * density 2 this is 14 px.
	 */
	private float menuOffset;
	/**
	 * Set by showMenu and cleared by hideMenu or slideDock(false); while it is true, any touch
	 * that reaches the dock closes the menu.
	 */
	private boolean menuShown;

	boolean hiding;

	Appdrawer3DMenu menu;
	GLImageView dockPanelTopView;
	/**
	 * Ratio of the apps indicator width to the dock width, recomputed on each layout; it stays 0
	 * until the first layout, so earlier scroll and range calls pass 0.
	 */
	float scaleRatio;

	/**
	 * True routes indicator calls to appsIndicator, false to widgetsIndicator; a switch-button
	 * click or setContentSelected flips it.
	 */
	private boolean contentSelected;
	private boolean locked;

	public Appdrawer3DDock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected SliderIndicator appsIndicator = null;
	protected SliderIndicator widgetsIndicator = null;

	public void setDockListener(DockActionListener listener) {
		dockListener = listener;
	}

	/**
	 * Unlike a click on the switch button, this updates only the flag and the button state,
	 * without notifying the listener.
	 */
	public void setContentSelected(boolean selected) {
		contentSelected = selected;
		if (selected) {
			switchContentButton.setSelected(true);
		} else {
			switchContentButton.setSelected(false);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		dockPanel = (GLFrameLayout) findViewById(R.id.scene_cylinder_appdrawer_dock_panel);

		switchContentButton = (GLImageView) findViewById(R.id.toSwitchContent);
		workspaceButton = (GLImageView) findViewById(R.id.toShowWorkspace);
		moreOptionsButton = (GLImageView) findViewById(R.id.toShowMoreOptions);
		switchContentButton.setOnClickListener(this);
		workspaceButton.setOnClickListener(this);
		moreOptionsButton.setOnClickListener(this);

		dockPanelTopView = (GLImageView) findViewById(R.id.scene_cylinder_appdrawer_dock_panel_top_view);

		menu = (Appdrawer3DMenu) findViewById(R.id.scene_cylinder_appdrawer_menu);
		menu.setDismissListener(this);

		// Converts 7 dp to pixels for the menu's resting offset.
		menuOffset = 7 * getResources().getDisplayMetrics().density;

		appsIndicator = (SliderIndicator) findViewById(R.id.appdrawer_dock_apps_indicator);
		appsIndicator.setDrawables(getResources().getDrawable(R.drawable.scene_cylinder_appdrawer_indicator), null);
		appsIndicator.setScaleFactor(1.0f);

		widgetsIndicator = (SliderIndicator) findViewById(R.id.appdrawer_dock_widgets_indicator);
		widgetsIndicator.setDrawables(getResources().getDrawable(R.drawable.scene_cylinder_appdrawer_indicator), null);
		widgetsIndicator.setScaleFactor(1.0f);

		// Kept for getPanelHeight, which treats density 1 as a special case.
		density = getResources().getDisplayMetrics().density;
	}

	private float density;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Screen bounds of the workspace button's drawable, computed once
		if (workspaceBounds == null) {
			int[] location = new int[2];
			workspaceButton.getLocationInWindow(location);
			Rect drawableBounds = workspaceButton.getDrawable().getBounds();
			int drawableWidth = (drawableBounds.right - drawableBounds.left);
			int drawableHeight = (drawableBounds.bottom - drawableBounds.top);
			// Centres the drawable inside the button: a button at window x 100 with width 80 and a
			// 48-wide drawable gives left = 100 + 16 = 116. The rectangle is never recomputed, so
			// later moves of the button are not reflected.
			float left = location[0] + ((float) (workspaceButton.getWidth() - drawableWidth)) * 0.5f;
			float top = location[1] + ((float) (workspaceButton.getHeight() - drawableHeight)) * 0.5f;
			workspaceBounds = new RectF(left, top, left + drawableWidth, top + drawableHeight);
		}
		float appsIndicatorWidth = appsIndicator.getWidth();
		float totalWidth = getWidth();
		// For example, a 200 px indicator in an 800 px dock gives 0.25, so a content scroll of 400
		// becomes an indicator scroll of 100.
		scaleRatio = appsIndicatorWidth / totalWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the menu is open, the touch is consumed to close it and is not passed on.
		if (menuShown) {
			hideMenu();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(GLView v) {
		// Ignores clicks while setDockEnabled has locked the dock or while slideDock is sliding it
		// away.
		if (locked || hiding) {
			return;
		}
		if (v == switchContentButton) {
			// Toggling the switch sends 0 when it becomes selected and 1 when it is cleared; the
			// workspace button sends 2 and more options sends 3, and the listener decides what
			// each code does.
			contentSelected = !contentSelected;
			if (contentSelected) {
				switchContentButton.setSelected(true);
				if (dockListener != null) {
					dockListener.onDockAction(0);
				}
			} else {
				switchContentButton.setSelected(false);
				if (dockListener != null) {
					dockListener.onDockAction(1);
				}
			}

		} else if (v == workspaceButton) {
			if (dockListener != null) {
				dockListener.onDockAction(2);
			}
		} else if (v == moreOptionsButton) {
			if (dockListener != null) {
				dockListener.onDockAction(3);
			}
		}
	}

	@Override
	public void onMenuDismiss() {
		hideMenu();
	}

	public void setMenuDuration(long duration) {
		menu.setAnimDuration(duration);
	}

	/**
	 * Showing slides the dock up from one measured height below. Hiding drops the menu flag
	 * without animating the menu, marks both the dock and the menu as hiding, and hands the
	 * animation end to DockHideListener. fillAfter keeps the dock at its end position.
	 */
	public void slideDock(boolean show, long duration) {
		shown = show;
		TranslateAnimation animation;
		if (shown) {
			animation = new TranslateAnimation(0, 0, getMeasuredHeight(), 0);
		} else {
			menuShown = false;
			hiding = true;
			menu.setHiding(hiding);
			animation = new TranslateAnimation(0, 0, 0, getMeasuredHeight());
			animation.setAnimationListener(new DockHideListener(this));
		}
		animation.setDuration(duration);
		animation.setFillAfter(true);
		startAnimation(animation);
	}

	public void showMenu() {
		// Returns early when the menu already reports itself visible, so a repeated call does not
		// restart the animation.
		if (menu.isVisible()) {
			return;
		}
		menuShown = true;
		float menuHeight = menu.getHeight();

		// The top strip rises by the menu height, and fillAfter keeps it there while the menu is
		// open.
		TranslateAnimation topViewAnimation = new TranslateAnimation(0, 0, 0, -menuHeight);
		topViewAnimation.setDuration(animDuration);
		topViewAnimation.setFillAfter(true);
		dockPanelTopView.clearAnimation();
		dockPanelTopView.startAnimation(topViewAnimation);

		// With a 300 px menu and a 14 px offset, the menu slides from 314 to 14 while fading in.
		// AnimationSet(false) lets each child keep its own interpolator.
		TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, menuHeight + menuOffset, menuOffset);
		AlphaAnimation alphaShow = new AlphaAnimation(0, 1);

		AnimationSet menuAnimation = new AnimationSet(false);
		menuAnimation.addAnimation(slideAnimation);
		menuAnimation.addAnimation(alphaShow);

		menuAnimation.setDuration(animDuration);
		menuAnimation.setFillAfter(true);
		menu.clearAnimation();
		menu.setHasPixelOverlayed(false);
		menu.startAnimation(menuAnimation);
		// The listener goes on the slide child rather than on the set.
		slideAnimation.setAnimationListener(new MenuShowListener(this));
	}

	public void hideMenu() {
		if (!menu.isVisible()) {
			return;
		}
		menuShown = false;
		float menuHeight = menu.getHeight();

		// Reverses showMenu; with fillAfter false, the top strip goes back to its layout position
		// when the animation ends.
		TranslateAnimation topViewAnimation = new TranslateAnimation(0, 0, -menuHeight, 0);
		topViewAnimation.setDuration(animDuration);
		topViewAnimation.setFillAfter(false);
		dockPanelTopView.clearAnimation();
		dockPanelTopView.startAnimation(topViewAnimation);

		TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, menuOffset, menuHeight + menuOffset);
		AlphaAnimation alphaHide = new AlphaAnimation(1, 0);

		AnimationSet menuAnimation = new AnimationSet(false);
		menuAnimation.addAnimation(slideAnimation);
		menuAnimation.addAnimation(alphaHide);

		menuAnimation.setDuration(animDuration);
		// fillAfter is turned off on the slide child only, not on the set.
		slideAnimation.setFillAfter(false);
		menu.clearAnimation();
		menu.setHasPixelOverlayed(false);
		menu.startAnimation(menuAnimation);
		slideAnimation.setAnimationListener(new MenuHideListener(this));
	}

	public RectF getWorkspaceBounds() {
		return workspaceBounds;
	}

	public boolean isMenuShown() {
		return menuShown;
	}

	/**
	 * Steps whichever indicator contentSelected chooses.
	 */
	public void scrollToPrevious() {
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.moveToPrevious();
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.moveToPrevious();
			}
		}
	}

	public void scrollToNext() {
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.moveToNext();
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.moveToNext();
			}
		}
	}

	public void setIndicatorMax(int max) {
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.setMax(max);
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.setMax(max);
			}
		}
	}

	public void setIndicatorOffset(int offset) {
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.setOffset(offset);
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.setOffset(offset);
			}
		}
	}

	public void setIndicatorCount(int count) {
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.setCount(count);
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.setCount(count);
			}
		}
	}

	public void setIndicatorScroll(int scroll) {
		// Only scroll and range values are scaled by scaleRatio; max, offset and count are passed
		// unchanged. The int cast truncates toward zero.
		int tmpScroll = (int) (scroll * scaleRatio);
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.setScroll(tmpScroll);
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.setScroll(tmpScroll);
			}
		}
	}

	public void setIndicatorRange(int start, int end) {
		int tmpStart = (int) (start * scaleRatio);
		int tmpEnd = (int) (end * scaleRatio);
		if (contentSelected) {
			if (appsIndicator != null) {
				appsIndicator.setRange(tmpStart, tmpEnd);
			}
		} else {
			if (widgetsIndicator != null) {
				widgetsIndicator.setRange(tmpStart, tmpEnd);
			}
		}
	}

	public void selectWorkspaceButton() {
		// Does nothing while more options is selected, so the workspace button does not take the
		// highlight from it.
		if (moreOptionsButton.isSelected()) {
			return;
		}
		workspaceButton.setPressed(false);
		workspaceButton.setSelected(true);
	}

	public void pressWorkspaceButton() {
		if (moreOptionsButton.isPressed()) {
			return;
		}
		workspaceButton.setPressed(true);
		workspaceButton.setSelected(false);
	}

	public void releaseWorkspaceButton() {
		// Clears both states, but only when either is set.
		if (workspaceButton.isPressed() || workspaceButton.isSelected()) {
			workspaceButton.setPressed(false);
			workspaceButton.setSelected(false);
		}
	}

	public int getPanelHeight() {
		// At density exactly 1, the measured height is reported doubled: 60 px becomes 120.
		if (density == 1) {
			return (int) (dockPanel.getMeasuredHeight() * 2.0f);
		} else {
			return dockPanel.getMeasuredHeight();
		}
	}

	/**
	 * locked only gates clicks, separately from enabled. With enabled true, more options becomes
	 * active, the apps indicator shows unless there is a single page, and the widgets indicator is
	 * removed. With enabled false, the roles swap, and an open menu is closed.
	 */
	public void setDockEnabled(boolean locked, boolean enabled) {
		this.locked = locked;
		if (enabled) {
			moreOptionsButton.setEnabled(true);
			moreOptionsButton.setClickable(true);
			// A single page needs no indicator
			if (appsIndicator.getPageCount() == 1) {
				appsIndicator.setVisibility(View.INVISIBLE);
			} else {
				appsIndicator.setVisibility(View.VISIBLE);
			}
			widgetsIndicator.setVisibility(View.GONE);
		} else {
			moreOptionsButton.setEnabled(false);
			moreOptionsButton.setClickable(false);
			appsIndicator.setVisibility(View.GONE);
			if (widgetsIndicator.getPageCount() == 1) {
				widgetsIndicator.setVisibility(View.INVISIBLE);
			} else {
				widgetsIndicator.setVisibility(View.VISIBLE);
			}
			if (menuShown) {
				hideMenu();
			}
		}
	}

	/**
	 * Clears the pressed state only; a selected workspace button stays selected.
	 */
	public void resetButtons() {
		workspaceButton.setPressed(false);
		moreOptionsButton.setPressed(false);
		menu.resetItems();
	}

}
