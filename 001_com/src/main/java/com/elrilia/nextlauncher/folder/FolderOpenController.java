/*
 * Singleton that drives the folder-select view's animations and supplies its item list.
 * attachView, and onFolderClosed when idle, start a zoom with enter true; layoutChanged sets the
 * title and starts one with enter false; setDragging starts a fade-out. Each of these sets
 * animating and disables input. FolderEnterAnimationListener or FolderExitAnimationListener clears
 * the flag and re-enables input, and the enter listener also reads clickedOk and state.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.Collection;

/**
 * 
 * 描述：监听点击文件夹后的回调，实现显示文件夹的动画效果
 */
public class FolderOpenController implements FolderChildContainer {
	private static FolderOpenController instance = null;
	/**
	 * Set when the OK button starts the animation, so the enter listener sends the selected items
	 * instead of false.
	 */
	boolean clickedOk = false;
	boolean animating = false;
	FolderState state = FolderState.none;
	private boolean forward;
	
	/**
	 * The instance is made on the first call, and every call overwrites forward. The latest
	 * caller's choice therefore decides whether getItems returns shortcuts or apps.
	 */
	public static FolderOpenController getInstance(boolean forward) {
		if (instance == null) {
			instance = new FolderOpenController();
			if (LauncherApplication.getLauncherHost() != null) {
			}
		}
		instance.forward = forward;
		return instance;
	}
	
	@Override
	public void attachView(GLView buttonView) {
		// Ignored while any animation runs, so taps cannot stack animations or change clickedOk
		// midway.
		if (animating == false) { 
			if (buttonView != null && buttonView.getId() == R.id.ok) {
				clickedOk = true;
			}
			animateFolder(buttonView, true);
		}
	}
	
	public void animateFolder(GLView buttonView, boolean enter) {

		FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		
		if (enter) {
			// With layer 6 visible the change goes to it as message 6015 with true; otherwise
			// setFolderVisible(true) messages layers 1 and 5.
			if (LauncherApplication.getLauncherHost().getLayer(6).isVisible()) {
				LauncherApplication.sendMessage(6, this, 
    					6015, 0, new Object[]{true});
			} else {
				setFolderVisible(true);
			}
			
		}
		
		Animation animation = FolderAnimations.createDefaultZoomAnimation(enter, folderView, folderView.getContentView(), folderView.getBackground(), new FolderEnterAnimationListener(this, folderView, enter));

		folderView.setCurrentAnimation(animation);
		folderView.getContentView().startAnimation(animation);
		
		// 用于标记当前动画状态
		if (enter == false) {
			// Marks an enter-false animation that onFolderClosed can reverse and that the listener
			// tests against isCycleFlip.
			state  = FolderState.entering;
		} 

		animating = true;
		
		LauncherApplication.getLauncherHost().setInputEnabled(false);
	}
	
	/**
	 * Posts message 1126 to targets 1 and 5, with argument 0 for both when visible, or 1 and 2
	 * when hidden.
	 */
	void setFolderVisible(boolean visible) {
		if (!visible) {
			LauncherApplication.sendMessage(1, this, 
	    			1126, 1, new Object[]{null});
			LauncherApplication.sendMessage(5, this, 
					1126, 2, new Object[]{null});
		} else {
			LauncherApplication.sendMessage(1, this, 
	    			1126, 0, new Object[]{null});
			LauncherApplication.sendMessage(5, this, 
	    			1126, 0, new Object[]{null});
		}
	}

	@Override
	public void onFolderClosed() {

		// While an enter-false animation runs, closing reverses it with backCurrentAnimation;
		// during any other animation nothing happens; when idle the enter zoom starts.
		if (animating) {
			if (state == FolderState.entering ) {
				FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
				if (folderView.getContentView() != null) {
					folderView.getContentView().backCurrentAnimation();
				}
			}
		} else {
			animateFolder(null, true);
		}
	}

	@Override
	public Collection getItems() {
		if (forward) {
			return AppdrawerSortManager.getInstance().getSortedShortcuts(-1, null);
		}else {
			return AppdrawerSortManager.getInstance().getSortedApps(-1, null);
		}
	}

	@Override
	public void drawOverlay(GLCanvas gl) {

	}

	@Override
	public void layoutChanged(boolean changed, int l, int t, int r, int b) {
		FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		folderView.setTitle(folderView.getContext().getResources()
				.getString(R.string.dock_edit_add));
		animateFolder(null, false);
	}

	@Override
	public void setDragging(boolean drag, boolean canRollback) {
		if (!animating) {
			LauncherHost launcherState = LauncherApplication.getLauncherHost();
			FolderSelectAppView folderView = launcherState.getFolderSelectAppView();
			// With canRollback and layer 6 visible, message 6020 goes there; otherwise the black
			// mask hides over 400 ms and the folder layers are shown.
			if (launcherState.getLayer(6).isVisible() && canRollback) {
				LauncherApplication.sendMessage(6, this, 
    					6020, 0, new Object[]{null});
			} else {
				LayerManager.getInstance().hideBlackMask(400L);
				setFolderVisible(true);
			}
			Animation animation = FolderAnimations.createSlideAlphaAnimation(folderView, 255.0f, 0.0f);
			animation.setDuration(500L);
			animation.setAnimationListener(new FolderExitAnimationListener(this, folderView, launcherState));
			folderView.setCurrentAnimation(animation);
			folderView.getContentView().startAnimation(animation);

			animating = true;
			LauncherApplication.getLauncherHost().setInputEnabled(false);
		}
	}

	@Override
	public void drawContent(GLCanvas gl) {
		
	}
}
