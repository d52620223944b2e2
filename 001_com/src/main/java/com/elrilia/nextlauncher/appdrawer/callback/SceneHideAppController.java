package com.elrilia.nextlauncher.appdrawer.callback;

import com.elrilia.util.ScreenUtil;

import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;

import java.util.Collection;

/**
 * Scene-based controller for the Hide App feature.
 * Handles showing and hiding hidden apps using scene-based animations.
 * The outer class uses the singleton pattern.
 */
public class SceneHideAppController implements FolderChildContainer {
	/** The singleton instance. */
	private static SceneHideAppController instance = null;
	
	/** The current hide app state. */
	SceneHideAppState state = SceneHideAppState.none;

	/**
	 * Returns the singleton instance of the controller.
	 *
	 * @return the SceneHideAppController instance
	 */
	public static SceneHideAppController getInstance() {
		// Created on the first call and reused by every later call.
		if (instance == null) {
			instance = new SceneHideAppController();
		}
		return instance;
	}

	/**
	 * Called when a view is attached. If the attached view is the "ok" button,
	 * updates the hidden apps layer. Starts the hide app animation.
	 *
	 * @param attachedView the attached view
	 */
	@Override
	public void attachView(GLView attachedView) {
		FolderSelectAppViewScene folderAppView = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		// If layer 45 is absent, the refresh and content animation are skipped, but the slide
		// still runs.
		HiddedAppLayer hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
		if (hiddedAppLayer != null) {
			// Only the OK button commits the grid selection. Any other attached view closes
			// without changing the hidden apps.
			if (attachedView.getId() == R.id.ok) {
				hiddedAppLayer.refreshApps(folderAppView.getAppGrid().getSelectedItems());
			}
			hiddedAppLayer.animateContent(true);
		}
		// Hiding direction with no delay. slide sets state to closing at once.
		slide(true, 0);
	}

	/**
	 * Called when the folder is closed.
	 * If the state is none, starts the hide app animation.
	 * If the state is entering, cancels the current animation and fades the content.
	 */
	@Override
	public void onFolderClosed() {
		// Idle: close normally. Entering: reverse the enter slide. Closing: ignored, so a close
		// already underway is not restarted.
		if (state == SceneHideAppState.none) {
			slide(true, 0);
			HiddedAppLayer hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
			if (hiddedAppLayer != null) {
				hiddedAppLayer.animateContent(true);
			}
		} else if (state == SceneHideAppState.entering) {
			GLView glView = LauncherApplication.getLauncherHost().getFolderSelectAppScene().getContentView();
			if (glView != null) {
				// The end listener sees entering plus a cycle-flipped animation and dismisses the
				// view instead of finishing entry.
				glView.backCurrentAnimation();
			}

			LayerManager.getInstance().hideBlackMask(400L);
			HiddedAppLayer hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
			if (hiddedAppLayer != null) {
				hiddedAppLayer.animateContent(true);
			}
		}
	}

	/**
	 * Returns the collection of items to display.
	 * Retrieves all sorted apps from the sort manager.
	 *
	 * @return the collection of items
	 */
	@Override
	public Collection getItems() {
		return AppdrawerSortManager.getInstance().getSortedApps(-1, null);
	}

	/**
	 * Called when the layout changes.
	 * Sets up the hide app view title and starts the hide app animation.
	 *
	 * @param changed whether layout changed
	 * @param left the left coordinate
	 * @param top the top coordinate
	 * @param right the right coordinate
	 * @param bottom the bottom coordinate
	 */
	@Override
	public void layoutChanged(boolean changed, int left, int top, int right, int bottom) {
		FolderSelectAppViewScene selectAppView = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		// This static flag is set on every layout pass, and this class never clears it.
		DockSliderGridView.isSelectingApps = true;
		String hideApp = selectAppView.getContext().getResources().getString(R.string.appdrawer_setting_hide_app);
		selectAppView.setFolderNameEditable(false);
		selectAppView.setTitle(hideApp);
		// Layout can fire repeatedly. The none check starts the enter slide once, because slide
		// switches state to entering immediately.
		if (state == SceneHideAppState.none) {
			slide(false, 0);
			// The fade animation lowers this background's alpha, so it is reset to fully opaque
			// (255) on entry.
			selectAppView.getContentView().getBackground().setAlpha(255);
		}
	}

	/**
	 * Draws the overlay for the hidden apps.
	 * No-op implementation.
	 *
	 * @param canvas the GLCanvas to draw on
	 */
	@Override
	public void drawOverlay(GLCanvas canvas) {
	}

	/**
	 * Draws the content for the hidden apps.
	 * No-op implementation.
	 *
	 * @param canvas the GLCanvas to draw on
	 */
	@Override
	public void drawContent(GLCanvas canvas) {
	}

	/**
	 * Animates the hide app view.
	 * Uses a slide-up animation for hiding (true) and overshoot for showing (false).
	 * Registers the end listener and sets the animation state.
	 *
	 * @param isHidding true to hide, false to show
	 * @param delay the animation delay
	 */
	public void slide(boolean isHidding, long delay) {
		FolderSelectAppViewScene folderAppView = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		// Hiding moves the content from 0 to -screenHeight, off the top. Showing moves it back
		// from -screenHeight to 0, overshooting with tension 1.3. For example, with height 1920
		// the content travels 1920 px.
		float screenHeight = ScreenUtil.screenHeight;
		TranslateAnimation translateAnimation;
		if (isHidding) {
			translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -screenHeight);
			translateAnimation.setInterpolator(InterpolatorFactory.getInterpolator(5, 1));
		} else {
			translateAnimation = new TranslateAnimation(0.0F, 0.0F, -screenHeight, 0.0F);
			translateAnimation.setInterpolator(new OvershootInterpolator(1.3F));
		}

		translateAnimation.setAnimationListener(new SceneHideAppAnimationEndListener(this, folderAppView, isHidding));
		translateAnimation.setStartOffset(delay);
		// 400 ms, the same duration as the black-mask fades in this class.
		translateAnimation.setDuration(400L);
		// Held as the running animation until SceneHideAppAnimationEndListener clears it.
		folderAppView.setCurrentAnimation(translateAnimation);
		folderAppView.getContentView().startAnimation(translateAnimation);
		// The state reflects the direction until the end listener resets it to none. The
		// onFolderClosed and layoutChanged checks rely on this.
		state = isHidding ? SceneHideAppState.closing : SceneHideAppState.entering;
	}

	/**
	 * Returns whether the hide app animation is currently in progress.
	 *
	 * @return true if animating, false otherwise
	 */
	public boolean isAnimating() {
		// Any non-none state counts, including closing set by the fade listener.
		return state != SceneHideAppState.none;
	}

	/**
	 * Called when dragging state changes.
	 * Starts a fade animation if no animation is in progress.
	 *
	 * @param isDragging whether dragging is active
	 * @param isSelecting whether selecting is active
	 */
	@Override
	public void setDragging(boolean isDragging, boolean isSelecting) {
		// A fade starts only when idle. The fade listener marks the state closing at start, so
		// repeated drags don't stack fades.
		if (!isAnimating()) {
			FolderSelectAppViewScene selectAppView = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
			// The same scene is both the animation target and the view whose alphas are set.
			SceneHideAppFadeAnimation fadeAnimation = new SceneHideAppFadeAnimation(
					this, selectAppView, false, selectAppView);
			fadeAnimation.setAnimationListener(new SceneHideAppFadeListener(this));
			selectAppView.getContentView().startAnimation(fadeAnimation);
			LayerManager.getInstance().hideBlackMask(400L);
		}
	}
}
