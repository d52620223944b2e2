package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.FolderAnimations;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

import java.util.Collection;

/**
 * Controller for hiding apps. Implements FolderChildContainer and manages
 * show/hide animations and folder content. Singleton pattern.
 */
public class HideAppController implements FolderChildContainer {
	/** The singleton instance. */
	private static HideAppController instance = null;
	/** Whether an animation is in progress. */
	boolean animating = false;
	/** The current hide app state. */
	HideAppState state = HideAppState.none;

	/**
	 * Returns the singleton instance of the controller.
	 *
	 * @return the HideAppController instance
	 */
	public static HideAppController getInstance() {
		// Created on the first call and reused by every later call.
		if (HideAppController.instance == null) {
			HideAppController.instance = new HideAppController();
		}
		return HideAppController.instance;
	}

	/**
	 * Attaches a view and starts the slide-out animation.
	 * Refreshes the hidden apps layer if the OK button is pressed.
	 *
	 * @param glView the attached GLView
	 */
	@Override
	public void attachView(GLView glView) {
		FolderSelectAppView folderSelectAppView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		// If layer 45 is absent, the refresh and content animation are skipped, but the slide
		// below still runs.
		HiddedAppLayer hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
		if (hiddedAppLayer != null) {
			// Only the OK button commits the grid selection to the hidden-app layer. Any other
			// attached view closes without changing it.
			if (glView.getId() == R.id.ok) {
				hiddedAppLayer.refreshApps(folderSelectAppView.getAppGrid().getSelectedItems());
			}

			hiddedAppLayer.animateContent(true);
		}

		// Hiding direction with no start delay.
		slide(true, 0L);
	}

	/**
	 * Called when the folder is closed. Starts the slide-out animation
	 * if not already animating.
	 */
	@Override
	public void onFolderClosed() {
		HiddedAppLayer hiddedAppLayer;
		// When idle, close normally. During the enter slide (state entering), reverse it instead
		// of starting a second animation. If animating in any other state, nothing happens.
		if (!animating) {
			slide(true, 0L);
			hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
			if (hiddedAppLayer != null) {
				hiddedAppLayer.animateContent(true);
			}
		} else if (state == HideAppState.entering) {
			GLView attached = LauncherApplication.getLauncherHost().getFolderSelectAppView().getContentView();
			if (attached != null) {
				// The end listener treats an entering animation that ends cycle-flipped as a close
				// and dismisses the view.
				attached.backCurrentAnimation();
			}

			LayerManager.getInstance().hideBlackMask(400L);
			hiddedAppLayer = (HiddedAppLayer)LayerManager.getInstance().getLayer(45);
			if (hiddedAppLayer != null) {
				hiddedAppLayer.animateContent(true);
			}
		}
	}

	/**
	 * Returns the collection of items to display.
	 * Gets all apps sorted by the appdrawer sort manager.
	 *
	 * @return the collection of items
	 */
	@Override
	public Collection getItems() {
		return AppdrawerSortManager.getInstance().getSortedApps(-1, null);
	}

	/**
	 * Called when the layout is changed. Updates the folder title and
	 * starts the slide-in animation if not already animating.
	 *
	 * @param changed whether layout changed
	 * @param left the left coordinate
	 * @param top the top coordinate
	 * @param right the right coordinate
	 * @param bottom the bottom coordinate
	 */
	@Override
	public void layoutChanged(boolean changed, int left, int top, int right, int bottom) {
		FolderSelectAppView folderSelectAppView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		// This static flag is set on every layout pass, and this class never clears it.
		DockSliderGridView.isSelectingApps = true;
		String title = folderSelectAppView.getContext().getResources()
				.getString(R.string.appdrawer_setting_hide_app);
		folderSelectAppView.setFolderNameEditable(false);
		folderSelectAppView.setTitle(title);
		// Layout can fire repeatedly. This guard starts the enter slide only once. The flag is
		// cleared again by HideAppAnimationEndListener.
		if (!animating) {
			slide(false, 0);
			animating = true;
			// The fade animation lowers this background's alpha, so it is reset to fully opaque
			// (255) on entry.
			folderSelectAppView.getContentView().getBackground().setAlpha(255);
		}
	}

	/**
	 * No-op. This controller does not modify drawing.
	 *
	 * @param canvas the GLCanvas to draw on
	 */
	@Override
	public void drawOverlay(GLCanvas canvas) {
	}

	/**
	 * No-op. This controller does not modify drawing.
	 *
	 * @param canvas the GLCanvas to draw on
	 */
	@Override
	public void drawContent(GLCanvas canvas) {
	}

	/**
	 * Starts the slide animation for showing or hiding app content.
	 *
	 * @param isHiding true to hide, false to show
	 * @param startOffset the animation start offset
	 */
	public void slide(boolean isHiding, long startOffset) {
		FolderSelectAppView folderSelectAppView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		// The end listener receives isHiding so it can choose between finishing the entry and
		// dismissing the view.
		Animation animation = FolderAnimations.createSizedScaleAnimation(isHiding, folderSelectAppView,
				folderSelectAppView.getContentView(), folderSelectAppView
						.getBackground(),
				new HideAppAnimationEndListener(this, folderSelectAppView, isHiding), 0f, 1f);
		animation.setStartOffset(startOffset);
		// Kept as the running animation until the end listener clears it.
		folderSelectAppView.setCurrentAnimation(animation);
		folderSelectAppView.getContentView().startAnimation(animation);
		// Only the enter direction marks the state. Hiding leaves it unchanged, and the end
		// listener always resets it to none.
		if (!isHiding) {
			state = HideAppState.entering;
		}
	}

	/**
	 * Called when dragging state changes. Starts a fade animation
	 * if not already animating.
	 *
	 * @param isDragging whether dragging is in progress
	 * @param isOverlay whether the overlay is active
	 */
	@Override
	public void setDragging(boolean isDragging, boolean isOverlay) {
		// No fade starts while a slide or fade runs. HideAppFadeListener sets animating at fade
		// start, so repeated drag events don't stack fades.
		if (!animating) {
			FolderSelectAppView folderSelectAppView = LauncherApplication
					.getLauncherHost().getFolderSelectAppView();
			// The same view is both the animation target and the view whose alphas are set.
			QuickInOutGLAnimation quickInOutGLAnimation = new HideAppFadeAnimation(this,
					folderSelectAppView, false, folderSelectAppView);
			quickInOutGLAnimation.setAnimationListener(new HideAppFadeListener(this));
			folderSelectAppView.getContentView().startAnimation(quickInOutGLAnimation);
			LayerManager.getInstance().hideBlackMask(400L);
		}
	}

}
