/*
 * Implements a launcher layer with a main panel and separate app and shortcut panels, switched by
 * zoom and fade animations. The package-private `state` records which panel is active and drives
 * back handling, the work done when an animation ends, and page indicator updates. Clicking an
 * icon plays its 3D model animation and stores the selection. confirmSelection then opens the
 * matching panel or sends a message, but only if the dock (layer 5) is not full. Clicking an item
 * adds its ItemInfo tag to the dock. reset tears everything down and removes layer 33; onPause and
 * dismiss both call it.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLAdapterView.OnItemClickListener;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.dock.views.DockListener;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.progressbar.AppProgressBar;

import java.util.ArrayList;

public class DiyGestureNextShortcutLayer extends GLFrameLayout implements AnimationListener, OnClickListener, OnItemClickListener,
		FolderGatherCallback, DockListener, ManagedLayer {
	private static final int ZOOM_IN_ANIMATION_DURATION = 300;
	private static final int ZOOM_OUT_ANIMATION_DURATION = 200;
	/**
	 * Set to 1 when the dock or widget button returns to the main panel, 2 when the app panel
	 * zooms in, 3 when the widget message is sent, and 4 when the shortcut panel zooms in.
	 */
	int state;
	private GLViewGroup rootView;
	private GLView mainPanel;
	private GLView appPanel;
	private GLView shortcutPanel;
	private IconView appIcon;
	private IconView widgetIcon;
	private IconView shortcutIcon;
	private GLTextViewWrapper appButton;
	private GLTextViewWrapper dockButton;
	private GLTextViewWrapper appBackButton;
	private GLTextViewWrapper widgetButton;
	private GLTextViewWrapper shortcutBackButton;
	DockSliderGridView appGrid;
	DockSliderGridView shortcutGrid;
	LineSliderIndicator appIndicator;
	LineSliderIndicator shortcutIndicator;
	private Rect bounds;
	private GLLayoutInflater layoutInflater;
	GLArrayAdapter appAdapter;
	GLArrayAdapter shortcutAdapter;
	AppProgressBar progressBar;
	ArrayList appList;
	ArrayList shortcutList;
	private Animation zoomInAnimation;
	private Animation fadeInAnimation;
	private Animation zoomOutAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Only the zoom animations have this layer as listener, so this tracks zooms and not fades.
	 * handleBack does nothing while it is true.
	 */
	private boolean animating = false;
	/**
	 * When true, handleKeyEvent ignores the back key but still consumes the event.
	 */
	boolean keyLocked = false;
	private GLView selectedView = null;

	Handler handler = new ShortcutLoadHandler(this);

	public DiyGestureNextShortcutLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations(context);
	}

	public DiyGestureNextShortcutLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimations(context);
	}

	private void initAnimations(Context context) {
		layoutInflater = GLLayoutInflater.from(context);
		// Grows from zero to full size on both axes. It shares its duration with the fade-in that
		// accompanies it.
		zoomInAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
		zoomInAnimation.setDuration(ZOOM_IN_ANIMATION_DURATION);
		zoomInAnimation.setAnimationListener(this);
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(ZOOM_IN_ANIMATION_DURATION);
		zoomOutAnimation = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
		zoomOutAnimation.setDuration(ZOOM_OUT_ANIMATION_DURATION);
		zoomOutAnimation.setAnimationListener(this);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(ZOOM_OUT_ANIMATION_DURATION);
	}

	/**
	 * The spinner appears only when the active panel's list has not been loaded yet: appList in
	 * state 2, shortcutList in state 4. A new ShortcutLoadThread is started on every call either
	 * way.
	 */
	public void loadShortcuts(boolean reload, ArrayList list) {

		if (((state == 2 && appList == null) || (state == 4 && shortcutList == null))) {
			progressBar.startSpinning();
			progressBar.setVisibility(View.VISIBLE);
		}
		ShortcutLoadThread thread = new ShortcutLoadThread(this);
		thread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes every touch when bounds is null, and otherwise only touches outside bounds.
		return bounds == null || !bounds.contains((int) ev.getX(), (int) ev.getY());
	}

	@Override
	public boolean handleBack(boolean shortcut) {

		// Back maps to a button click: state 1 acts as appButton, state 2 as dockButton, and state
		// 4 as widgetButton. State 3 and a running zoom do nothing, but the event is still
		// reported as handled.
		if (!animating) {
			switch (state) {
				case 1:
					appButton.performClick();
					break;
				case 2:
					dockButton.performClick();
					break;
				case 4:
					widgetButton.performClick();
					break;
			}
		}

		return true;
	}

	/**
	 * Each child is cleaned up before its reference is dropped. Grid children are cleaned before
	 * removeAllViewsInLayout. The lists are nulled so that the next loadShortcuts shows the
	 * spinner again.
	 */
	final void reset() {
		final int size = getChildCount();
		for (int i = 0; i < size; i++) {
			if (getChildAt(i) != null) {
				getChildAt(i).cleanup();
			}
		}
		rootView = null;
		mainPanel = null;
		appPanel = null;
		shortcutPanel = null;
		appIcon = null;
		widgetIcon = null;
		shortcutIcon = null;
		appButton = null;
		dockButton = null;
		appBackButton = null;
		widgetButton = null;
		shortcutBackButton = null;
		if (appGrid != null) {
			final int appSize = appGrid.getChildCount();
			for (int i = 0; i < appSize; i++) {
				appGrid.getChildAt(i).cleanup();
			}
			appGrid.removeAllViewsInLayout();
			appGrid = null;
		}
		if (appAdapter != null) {
			appAdapter.clear();
			appAdapter = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		if (shortcutGrid != null) {
			final int shortcutSize = shortcutGrid.getChildCount();
			for (int i = 0; i < shortcutSize; i++) {
				shortcutGrid.getChildAt(i).cleanup();
			}
			shortcutGrid.removeAllViewsInLayout();
			shortcutGrid = null;
		}

		if (shortcutAdapter != null) {
			shortcutAdapter.clear();
			shortcutAdapter = null;
		}
		if (shortcutList != null) {
			shortcutList.clear();
			shortcutList = null;
		}

		appIndicator = null;
		shortcutIndicator = null;
		progressBar = null;
		selectedView = null;
		removeAllViews();
		setVisibility(View.GONE);
		LayerManager.getInstance().removeLayer(33);
	}

	@Override
	public void onClick(GLView view) {
		// The three icons play their model animation with this layer as callback and only record
		// the selection. confirmSelection acts on it later.
		if (view == appIcon) {
			((GLModel3DView) appIcon.findViewById(R.id.model)).startAnimation(this);
			selectedView = appIcon;
			return;
		} else if (view == widgetIcon) {
			((GLModel3DView) widgetIcon.findViewById(R.id.model)).startAnimation(this);
			selectedView = widgetIcon;
			return;
		} else if (view == shortcutIcon) {
			((GLModel3DView) shortcutIcon.findViewById(R.id.model)).startAnimation(this);
			selectedView = shortcutIcon;
			return;
		} else if (view == appButton) {
			mainPanel.setVisibility(View.INVISIBLE);
			mainPanel.startAnimation(zoomOutAnimation);
			rootView.setHasPixelOverlayed(false);
			rootView.startAnimation(fadeOutAnimation);
			return;
		} else if (view == appBackButton) {
			appPanel.startAnimation(zoomOutAnimation);
			rootView.setHasPixelOverlayed(false);
			rootView.startAnimation(fadeOutAnimation);
			return;
		} else if (view == shortcutBackButton) {
			shortcutPanel.startAnimation(zoomOutAnimation);
			rootView.setHasPixelOverlayed(false);
			rootView.startAnimation(fadeOutAnimation);
			return;
		} else if (view != dockButton && view != widgetButton) {
			return;
		} else {
			// The dock and widget buttons both return to state 1 and hide their panel; the dock
			// button also resets the app grid scroll. If the dock has room, the main panel zooms
			// in and onAnimationEnd makes it visible. If the dock is full, the hidden panel zooms
			// out instead.
			final Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
			if (view == dockButton) {
				state = 1;
				appPanel.setVisibility(View.INVISIBLE);
				view = appPanel;
				appGrid.resetScroll();
			} else if (view == widgetButton) {
				state = 1;
				shortcutPanel.setVisibility(View.INVISIBLE);
				view = shortcutPanel;
			} else {
				view = null;
			}

			if (!dock.isDockFull(false)) {
				mainPanel.startAnimation(zoomInAnimation);
			} else {
				view.startAnimation(zoomOutAnimation);
				rootView.setHasPixelOverlayed(false);
				rootView.startAnimation(fadeOutAnimation);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// After a zoom-in, state decides which panel becomes visible. States 2 and 4 also start
		// loading, and state 3 has nothing to show.
		if (animation == zoomInAnimation) {
			switch (state) {
				case 1:
					mainPanel.clearAnimation();
					mainPanel.setVisibility(View.VISIBLE);
					break;
				case 2:
					appPanel.clearAnimation();
					appPanel.setVisibility(View.VISIBLE);
					loadShortcuts(true, null);
					break;
				case 3:
					break;
				case 4:
					shortcutPanel.clearAnimation();
					shortcutPanel.setVisibility(View.VISIBLE);
					loadShortcuts(true, null);
					break;
			}

		} else if (animation == zoomOutAnimation) {
			// Posting the refresh makes it run after this callback returns, once every animation
			// has been cleared.
			rootView.clearAnimation();
			mainPanel.clearAnimation();
			shortcutPanel.clearAnimation();
			appPanel.clearAnimation();
			post(new ShortcutRefreshRunnable(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onPageChanged(int selected, int total) {
		// Only the indicator of the panel that matches the current state is updated.
		if (appIndicator != null && state == 2) {
			appIndicator.updateIndicator(selected, total);
		}
		if (shortcutIndicator != null && state == 4) {
			shortcutIndicator.updateIndicator(selected, total);
		}
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		final Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
		// Every adapter item view must carry an ItemInfo tag, because the tag is cast directly.
		dock.addItem((ItemInfo) view.getTag(), false);
	}

	@Override
	public void onPause() {
		reset();
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Returns true for every key, so this layer consumes all key events.
		if (!keyLocked && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			handleBack(false);
		}
		return true;
	}

	/**
	 * Always resets whatever the value of animated, and returns false.
	 */
	public boolean dismiss(boolean animated) {
		reset();
		return false;
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	public void confirmSelection() {
		// Does nothing unless an icon click came first. Each branch runs only when
		// isDockFull(true) is false, and the selection is cleared whether or not anything ran.
		if (selectedView == null) {
			return;
		}
		final Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
		if (selectedView == appIcon) {
			if (!dock.isDockFull(true)) {
				state = 2;
				mainPanel.setVisibility(View.INVISIBLE);
				appPanel.startAnimation(zoomInAnimation);
			}
		} else if (selectedView == widgetIcon) {
			if (!dock.isDockFull(true)) {
				state = 3;
				// State 3 shows no panel here; it only sends message 2002 with a one-element array
				// holding null.
				LauncherApplication.sendMessage(-1, this, 2002, 0,
						new Object[] { null });
			}
		} else if (selectedView == shortcutIcon) {
			if (!dock.isDockFull(true)) {
				state = 4;
				mainPanel.setVisibility(View.INVISIBLE);
				shortcutPanel.startAnimation(zoomInAnimation);
			}
		}
		selectedView = null;
	}
}
