/*
 * Ends the scale animation started by FolderModeController.startScaleAnimation. It clears the
 * view's current animation and the controller's animating flag. It then either finishes a close by
 * hiding the folder-select view and, if flagged, refreshing the drawer items, or finishes an open
 * by hiding the drawer grid. The controller state is reset to none either way.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * End handler for the scale animation started by startScaleAnimation, in both directions. It clears
 * the animating flag and resets state.
 */
class FolderCloseListener extends AnimationListenerAdapter {
	final FolderModeController controller;

	final FolderSelectAppView folderView;

	/**
	 * True when the animation was started as a close.
	 */
	final boolean closing;

	final Appdrawer2D appdrawer;

	FolderCloseListener(FolderModeController controller, FolderSelectAppView folderView,
			boolean close, Appdrawer2D appdrawer) {
		this.controller = controller;
		this.folderView = folderView;
		this.closing = close;
		this.appdrawer = appdrawer;

	}

	@Override
	public void onAnimationEnd(Animation anim) {
		AppDrawerLog.debug(controller.getClass(), "onAnimationEnd", null);
		folderView.setCurrentAnimation(null);
		controller.animating = false;

		// An opening animation reversed while still entering, via backCurrentAnimation in
		// onFolderClosed, ends as a flipped cycle and is finished as a close.
		if (closing || (controller.state == FolderState.entering && anim.isCycleFlip())) {
			LauncherApplication.getLauncherHost().hideFolderSelectView();

			AppdrawerStateManager.getInstance().setShowFolder(false);
			Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
			if (controller.needsRefresh) {
				controller.needsRefresh = false;
				appdrawer.refreshItems(1);
			}

			// Only a reversed open reaches here, because the normal close paths already post 6017
			// and leave select mode before starting the animation.
			if (!closing) {
				LauncherApplication.postMessage(2, this, 6017, 0, null);

				appdrawer.setFolderSelectMode(false);

			}

		} else {
			appdrawer.setGridVisible(false);
			folderView.onOpened();
		}
		controller.state = FolderState.none;
	}
}
