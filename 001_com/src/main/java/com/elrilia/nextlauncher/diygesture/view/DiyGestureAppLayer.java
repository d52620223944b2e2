/*
 * Shows a GL layer that lists apps so that a drawn gesture can be bound to one of them. setGesture
 * must be called first: it stores the gesture and registers the shared manager as the add type.
 * Tapping an app item builds a GestureItem from the shortcut's title and intent and saves it.
 * Cancel, back and item taps all play the hide animation, and when it ends a LayerRefreshRunnable
 * is posted. release() cleans up the children, drops every reference, unregisters the manager and
 * removes the layer with id 33; onPause and onHide both call it.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.GestureItem;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;
import com.elrilia.nextlauncher.dock.views.DockListener;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.progressbar.AppProgressBar;

import java.util.ArrayList;

public class DiyGestureAppLayer extends GLFrameLayout implements Animation.AnimationListener,
		GLView.OnClickListener, GLAdapterView.OnItemClickListener, FolderGatherCallback, DockListener, ManagedLayer {
	private GLLayoutInflater inflater;
	private GLView contentView;
	private GLTextViewWrapper appButton;
	private GLTextViewWrapper cancelButton;
	DockSliderGridView gridView;
	LineSliderIndicator indicator;
	GLArrayAdapter adapter;
	AppProgressBar progressBar;
	ArrayList appList;
	private Rect bounds = new Rect();
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Only the value 2 is tested; it marks the app-list stage and is set when the app button is
	 * clicked.
	 */
	int state;
	private Gesture gesture;
	private DiyGestureManager gestureManager;
	/**
	 * True between the start and end of the show and hide animations, the only two that have this
	 * layer as listener. While it is true, back presses are consumed and do nothing.
	 */
	private boolean animating = false;

	/**
	 * When set, key events are still consumed but never reach handleBack.
	 */
	boolean locked = false;
	private GLView pendingView = null;

	private boolean visible = false;
	Handler handler = new AppLoadHandler(this);

	public DiyGestureAppLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DiyGestureAppLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflater = GLLayoutInflater.from(context);
		// Grows from zero to full size over 300 ms with the pivot at 0.5, 0.5; the hide animation
		// below shrinks back over 200 ms. The fade animations have no listener, so they never
		// change the animating flag.
		showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f,
				1, 0.5f);
		showAnimation.setDuration(300);
		showAnimation.setAnimationListener(this);
		fadeInAnimation = new AlphaAnimation(0.f, 1.f);
		fadeInAnimation.setDuration(300);
		hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f,
				1, 0.5f);
		hideAnimation.setDuration(200);
		hideAnimation.setAnimationListener(this);
		fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
		fadeOutAnimation.setDuration(200);
	}

	/**
	 * Holds the drawn gesture that a tapped app is saved with, and the manager that saves it,
	 * registered as the add screen until release().
	 */
	public void setGesture(Gesture gesture) {
		// Without this call, gestureManager stays null and item taps save with a null manager and
		// gesture.
		this.gesture = gesture;
		gestureManager = DiyGestureManager.getInstance(mContext);
		DiyGestureManager.register(DiyGestureManager.TYPE_ADD);
	}

	public void loadApps(final boolean show, final ArrayList favoriteList) {
		// The spinner appears only on the app-list stage before any list exists; every call starts
		// a new AppLoadThread regardless.
		if (state == 2 && appList == null) {
			progressBar.startSpinning();
			progressBar.setVisibility(GLView.VISIBLE);
		}
		new AppLoadThread(this).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches that fall outside bounds and lets those inside pass through.
		return !this.bounds.contains((int) event.getX(), (int) event.getY());
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		if (animating) {
			return true;
		} else {
			// Only the app-list stage reacts, by replaying the app button click; every other state
			// swallows the back press.
			switch (state) {
				case 2:
					appButton.performClick();
					break;
			}
			return true;
		}
	}

	/**
	 * Each child is cleaned up before the views are removed, and the grid's children are cleaned
	 * before the grid is emptied. The null check on the manager keeps it from being released twice
	 * when onPause and onHide both run.
	 */
	final void release() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) != null) {
				getChildAt(i).cleanup();
			}
		}
		contentView = null;
		appButton = null;
		cancelButton = null;
		if (gridView != null) {
			count = gridView.getChildCount();
			for (int i = 0; i < count; i++) {
				gridView.getChildAt(i).cleanup();
			}
			gridView.removeAllViewsInLayout();
			gridView = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		indicator = null;
		progressBar = null;
		pendingView = null;

		if (gestureManager != null) {
			DiyGestureManager.unregister(DiyGestureManager.TYPE_ADD);
			DiyGestureManager.release();
			gestureManager = null;
		}

		removeAllViews();
		this.setVisibility(GLView.GONE);
		LayerManager.getInstance().removeLayer(33);
	}

	@Override
	public void onClick(GLView view) {
		if (view == cancelButton) {
			// Cancel hides the panel without saving anything.
			contentView.startAnimation(hideAnimation);
		} else if (view == appButton) {
			GLView nextState = null;
			if (view == appButton) {
				// Moving to stage 2 hides the content view and rewinds the grid to its first page
				// before the hide animation plays.
				state = 2;
				contentView.setVisibility(GLView.INVISIBLE);
				nextState = contentView;
				gridView.resetPage();
			}
			nextState.startAnimation(hideAnimation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// When the show animation ends on stage 2, the content is revealed and the app load
		// starts.
		if (animation == showAnimation) {
			switch (state) {
				case 2:
					contentView.clearAnimation();
					contentView.setVisibility(GLView.VISIBLE);
					loadApps(true, null);
					break;
			}
		} else if (animation == hideAnimation) {
			// Clearing the animation before posting the refresh keeps the finished scale animation
			// from being applied again on the next frame.
			contentView.clearAnimation();
			post(new LayerRefreshRunnable(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onPageChanged(int page, int total) {
		// Page changes from the dock grid move the indicator only on the app-list stage.
		if (indicator == null || state != 2) {
			return;
		}
		indicator.updateIndicator(page, total);
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		// The tapped view's tag is read as a ShortcutInfo. A null tag skips saving, but the layer
		// still hides.
		ShortcutInfo shortcutInfo = (ShortcutInfo) view.getTag();
		if (shortcutInfo != null) {
			// Type 1 is passed with the shortcut's title and intent and the held gesture; the
			// saved tag text comes from R.string.gesture_app.
			GestureItem gestureItem = new GestureItem(shortcutInfo.title, 1, shortcutInfo.intent, gesture);
			String gestureTagStr = LauncherApplication.getInstance().getApplicationContext().
					getResources().getString(R.string.gesture_app);
			GestureUtils.saveGesture(gestureManager, gestureItem, this.mContext, gestureTagStr);
		}
		contentView.startAnimation(hideAnimation);
	}

	@Override
	public void onPause() {
		release();
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isShowing() {
		return false;
	}

	public void clearPending() {
		if (pendingView != null) {
			pendingView = null;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Every key event is consumed, whether or not it is a back press.
		if (!locked && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			handleBack(false);
		}
		return true;
	}

	public boolean onHide(boolean arg0) {
		release();
		return false;
	}
}
