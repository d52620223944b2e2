/*
 * Frame layout that builds and stacks the dock's five model views and fronts the BaseModelView.
 * Most public calls pass straight to that view, and tab state is read from its isExpanded. Closing
 * the tabs always also hides the tab icon view's grid. The layer also owns the dock's visibility,
 * tracking dockShown and animating itself so callers can read them while a fade runs.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.scene.dock.views.FuncModelView;
import com.elrilia.nextlauncher.scene.dock.views.MenuModelView;
import com.elrilia.nextlauncher.scene.dock.views.TabIconModelView;
import com.elrilia.nextlauncher.scene.dock.views.TabTextModelView;

import java.util.ArrayList;

/**
 * The 3D dock layer: the dock model itself with its tab icon, tab text, menu and function models
 * stacked over it. Children are reached by their INDEX_ constants.
 */
public class DockScene extends GLFrameLayout {
	public static final int INDEX_BASE = 0;
	public static final int INDEX_TAB_ICON = 1;
	public static final int INDEX_TAB_TEXT = 2;
	public static final int INDEX_MENU = 3;
	public static final int INDEX_FUNC = 4;

	private BaseModelView baseView;
	/**
	 * dockShown changes as soon as a show or hide begins, not when its fade ends.
	 */
	private boolean dockShown = true;
	/**
	 * True only while a fade started here runs; the fade's end listener, or an instant show or
	 * hide, sets it false.
	 */
	private boolean animating;

	public DockScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseView = new BaseModelView(context);
		baseView.setScene(this);
		TabIconModelView tabIconView = new TabIconModelView(context);
		tabIconView.setParentModel(baseView);
		TabTextModelView tabTextView = new TabTextModelView(context);
		tabTextView.setBaseModelView(baseView);
		MenuModelView menuView = new MenuModelView(context);
		menuView.setModelView(baseView);
		FuncModelView funcView = new FuncModelView(context);
		funcView.setBaseModel(baseView);
		// The order of addView gives the INDEX_ constants. The tabs stay hidden until a tab is
		// selected.
		addModel(baseView);
		addModel(tabIconView);
		addModel(tabTextView);
		addModel(menuView);
		addModel(funcView);
		tabIconView.setVisibility(GONE);
		tabTextView.setVisibility(GONE);
	}

	/**
	 * Turns the dock back from its tabs.
	 */
	private void closeTabs() {
		baseView.hideTabs();
		dropGrid();
	}

	/**
	 * Takes down the add tab's grid, if it is up.
	 */
	private void dropGrid() {
		((TabIconModelView) getChildAt(INDEX_TAB_ICON)).hideGrid();
	}

	/**
	 * Every child is added with MATCH_PARENT in both directions, so each covers the whole layer.
	 */
	private void addModel(GLView view) {
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public GLView getChildView(int index) {
		return getChildAt(index);
	}

	public BaseModelView getDockView() {
		return baseView;
	}

	public void setLauncherHost(LauncherHost host) {
		baseView.setLauncherHost(host);
	}

	public void bindDockItems(ArrayList items) {
		baseView.bindDockItems(items);
	}

	public void updateShortcutIcons(ArrayList iconInfos, boolean force, boolean added) {
		baseView.updateShortcutIcons(iconInfos, force, added);
	}

	public void updateAppIcons(ArrayList iconInfos) {
		baseView.updateAppIcons(iconInfos);
	}

	/**
	 * The dock line count is the number of pages round the dock's cylinder.
	 */
	public void setLineCount(int count) {
		baseView.resizePages(count);
	}

	/**
	 * Opens the tab of that index over the dock, -1 closing the tabs. packageName is the package
	 * that asked for the page, as a wallpaper package just installed; the page lists it with the
	 * others.
	 */
	public void openPage(int tabIndex, String packageName) {
		baseView.onTabSelected(tabIndex);
	}

	public void onTabBackClick() {
		// Passing -1 to onTabSelected closes the tabs as in openPage, and the tab icon view's grid
		// is then hidden as well.
		baseView.onTabSelected(-1);
		dropGrid();
	}

	/**
	 * When the launcher stops, open tabs are closed so the dock comes back in its normal state.
	 */
	public void onStop() {
		if (baseView.isExpanded()) {
			closeTabs();
		}
	}

	public boolean isDockShown() {
		return dockShown;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Shows the dock at once.
	 */
	public void showDock() {
		// Any running fade is cleared and animating is set false directly, so the state is settled
		// at once.
		clearAnimation();
		dockShown = true;
		animating = false;
		setVisibility(VISIBLE);
	}

	/**
	 * Shows the dock with a 300 ms fade in. With delayed set, the fade waits until the layer in
	 * front of the dock has gone (300 ms).
	 */
	public void fadeInDock(boolean delayed) {
		dockShown = true;
		setVisibility(VISIBLE);
		// The fade goes from alpha 0 to 1 over 300 ms; with delayed set it starts 300 ms later and
		// ends about 600 ms after the call.
		AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(300);
		if (delayed) {
			fade.setStartOffset(300);
		}
		fade.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}
		});
		// animating is set before startAnimation, so it already reads true while the start offset
		// runs.
		animating = true;
		startAnimation(fade);
	}
	/**
	 * Hides the dock at once, as while a widget fills the screen.
	 */
	public void hideDock() {
		clearAnimation();
		dockShown = false;
		animating = false;
		setVisibility(GONE);
	}

	/**
	 * Shows or hides the dock by fading it in or out over duration.
	 */
	public void setDockShown(final boolean show, long duration) {
		dockShown = show;
		// The layer is made visible even for a hide, so the fade out can be seen; it goes GONE
		// only in the end listener.
		setVisibility(VISIBLE);
		AlphaAnimation fade = show ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(duration);
		fade.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				// show is final and captured, so the listener acts on the direction this call
				// chose even if a later call has changed dockShown.
				if (!show) {
					setVisibility(GONE);
				}
			}
		});
		animating = true;
		startAnimation(fade);
	}

	public boolean isExpanded() {
		return baseView.isExpanded();
	}

	/**
	 * Expanding turns the dock round to its first tab; collapsing turns it back.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			baseView.onTabSelected(0);
		} else {
			closeTabs();
		}
	}

	/**
	 * The back key first closes the open tabs; returns whether it was used.
	 */
	public boolean onBackKey() {
		// Returns false when no tab is open, leaving the key to the caller.
		if (baseView.isExpanded()) {
			closeTabs();
			return true;
		}
		return false;
	}

	/**
	 * Turns the dock on to its next line of shortcuts.
	 */
	public void switchLine() {
		baseView.snapRotation(true, false);
	}

	/**
	 * The icons are drawn from the grid and theme, so either change reloads them.
	 */
	public void updateCell(int cellX, int cellY) {
		baseView.reloadDock();
	}

	public void updateTheme(String themePackage, int themeId) {
		baseView.reloadDock();
	}
}
