/*
 * Singleton controller for an app selection view: it opens and closes the view with scale
 * animations from an origin point, and per mode sets up, lists and applies the selection. setMode,
 * setOrigin and setFolderName must come before the animations that read them, since origin is read
 * when an animation is built and mode and name when it ends. As listener of its own open and close
 * animations, onAnimationEnd applies a confirmed choice. Modes 0 and 2 add the selected apps to
 * vacant workspace cells, mode 1 builds a folder in one vacant cell, and modes 3 and 4 send the
 * first selected app's intent. animationRunning turns button presses and dragging into no-ops
 * while an animation runs.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.elrilia.util.ToastHelper;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.appdrawer.classify.AppListLoader;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderState;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DockFolderEditor implements Animation.AnimationListener, FolderChildContainer {
	private static DockFolderEditor instance = null;
	/**
	 * Set to entering when an open animation is built and back to none at the end of each
	 * animation this class listens to; onFolderClosed uses it to tell an opening from a closing.
	 */
	private FolderState state = FolderState.none;
	/**
	 * Set only by the OK button and consumed once in onAnimationEnd, so a later close without OK
	 * does not reapply the selection.
	 */
	private boolean confirmed = false;
	private float originX;
	private float originY;
	private String folderName;
	/**
	 * True while the last built animation is a close one.
	 */
	private boolean closing;
	private int mode;
	private List loadedApps;
	/**
	 * Vacant workspace cells as int[] {x, y}; in mode 1 only the first is used, as the folder's
	 * position.
	 */
	ArrayList selectedItems;
	/**
	 * Package-private because DockFolderAnimationListener also sets and clears it around the
	 * slide-out.
	 */
	boolean animationRunning = false;
	
	private DockFolderEditor() {
	}
	
	public static synchronized DockFolderEditor getInstance() {
		if (instance == null) {
			instance = new DockFolderEditor();
		}
		return instance;
	}

	@Override
	public void drawOverlay(GLCanvas canvas) {
	}

	@Override
	public void attachView(GLView v) {
		// Clicks during an animation are dropped; any view other than OK, cancel included, closes
		// without confirming.
		if (!animationRunning) {
			if (v.getId() == R.id.ok) {
				confirmed = true;
			} else if (v.getId() == R.id.cancel) {
				
			}
			startCloseAnimation();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animationRunning = false;
		Workspace workspace = (Workspace) LauncherApplication.getLauncherScreen().getLayer(1);
		FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		fsav.setCurrentAnimation((Animation) null);
		// Kept because confirmed is cleared before the close handling below needs it.
		boolean isOk = confirmed;
		if (confirmed) {
			confirmed = false;
			switch (mode) {
			case 0:
			case 2:
				ArrayList list = fsav.getAppGrid().getSelectedItems();
				if (list != null && list.size() > 0) {
					// The grid's max selection was set to the number of vacant cells in setMode,
					// so each selected app has a cell.
					workspace.addItems(workspace.getCurrentScreen(), selectedItems, list);
				}
				break;
			case 1:
				list = fsav.getAppGrid().getSelectedItems();	
				if (list != null && list.size() > 0) {
					// With no vacant cell found in setMode the folder cannot be placed, so only a
					// toast is shown.
					if (selectedItems != null && selectedItems.size() > 0) {
						AppListLoader appLoader = AppListLoader.getInstance();
						String key = FolderDataManager.getInstance().getSortOrder();
						int sortBy = FolderDataManager.getInstance().getSortType();
						// Selected apps are sorted by the folder data manager's current sort type
						// and order before becoming folder contents.
						appLoader.sortApps(list, sortBy, key);
						UserFolderInfo folderInfo = new UserFolderInfo();
						folderInfo.title = folderName;				
						// A name equal to the default folder name string counts as no title.
						if (folderName.equals(fsav.getResources().getString(R.string.folder_name))) {
							folderInfo.hasTitle = false;
						} else {
							folderInfo.hasTitle = true;
						}
						for (int i = 0; i < list.size(); i++) {
							folderInfo.contents.add((ShortcutInfo) list.get(i));
						}
						folderInfo.folderId = -1;
						folderInfo.screenId = -1;
						folderInfo.cellX = ((int[])selectedItems.get(0))[0];
						folderInfo.cellY = ((int[])selectedItems.get(0))[1];
						LauncherApplication.postTask(new AddFolderTask(this, workspace, folderInfo));
					} else {
						ToastHelper.show(R.string.tips_current_screen_full);
					}
				}
				break;
			case 3:
			case 4:
				list = fsav.getAppGrid().getSelectedItems();
				if (list != null && list.size() > 0) {
					ShortcutInfo info = (ShortcutInfo)list.get(0);
					// Only the first selected app is used; the argument is 8 in mode 3 and -1 in
					// mode 4.
					LauncherApplication.sendMessage(5, null, 2017, mode == 3? 8 : -1, new Object[] {info.intent});
				}
				break;
			}
		}
		
		// closed, or the opening animation was played back
		if (closing || (state == FolderState.entering && animation.isCycleFlip())) {
			LauncherApplication.getLauncherScreen().hideFolderSelectView();
			if (mode == 3 || mode == 4) {
				fsav.exitGestureMode();
				if (!isOk) {
					// Leaving a gesture mode without OK reopens the dock gesture settings.
					LayerManager.getInstance().showDockGestureSetting();
				}
			} 
			fsav.onClosed();
		} else {
			// Here the opening animation ran forward to its end, so the view is marked opened and
			// the preview hidden.
			fsav.onOpened();
			hidePreview();
		}
		
		// Resets layers 5 and 3 to full alpha and re-enables input that onAnimationStart turned
		// off.
		state = FolderState.none;
		LauncherApplication.getLauncherScreen().getLayer(5).setAlpha(255);
		LauncherApplication.getLauncherScreen().getLayer(3).setAlpha(255);
		LauncherApplication.getLauncherScreen().setInputEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animationRunning = true;
		LauncherApplication.getLauncherScreen().setInputEnabled(false);
		// On close the preview is made visible as soon as the animation starts.
		if (closing) {
			showPreview();
		} 
	}
	
	private void hidePreview() {
		// Gesture modes 3 and 4 never touch the preview; otherwise message 1126 goes out with
		// argument 2, against 0 in showPreview.
		if (mode != 3 && mode != 4) {
			LauncherScreen lscr = LauncherApplication.getLauncherScreen();
			LauncherApplication.sendMessage(5, null, 1126, 2, new Object[]{null});
			lscr.getLayer(3).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void layoutChanged(boolean withAnim, int folderWidth, int folderHeight, int animDuration, int cellCount) {
		FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		fsav.getContentView().startAnimation(createOpenCloseAnimation(true));
	}

	@Override
	public void onFolderClosed() {
		GLView fsv = null;
		FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		fsv = fsav.getContentView();
		// Idle: start closing. Opening: reverse it, which ends with isCycleFlip and takes the
		// close path. Closing already: nothing happens.
		if (!animationRunning) {
			fsv.startAnimation(createOpenCloseAnimation(false));
		} else if (state == FolderState.entering) {
			fsv.backCurrentAnimation();
			LayerManager.getInstance().hideBlackMask(400L);
		}
	}

	@Override
	public Collection getItems() {
		List appList = new ArrayList();
		// Modes 2 and 4 list stored shortcuts and attach cached icons first; the others load apps
		// with loadApps(-1, null).
		if (mode == 2 || mode == 4) {
			appList = LauncherApplication.getDataManager().getItemStore().getShortcuts();
			int count = appList.size();
			for (int i = 0; i < count; i++) {
				ShortcutInfo info = (ShortcutInfo)appList.get(i);
				info.setIcon(LauncherApplication.getAppIconCache().getIcon(info));
			}
		} else {
			appList = AppListLoader.getInstance().loadApps(-1, null);
		}
		loadedApps = appList;
		return loadedApps;
	}
	
	public void startCloseAnimation() {
		GLView fsv = null;
		FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		fsv = fsav.getContentView();
		fsv.startAnimation(createOpenCloseAnimation(false));
	}

	public Animation createOpenCloseAnimation(boolean open) {
		// Every call overwrites closing, and an open call also sets state, even if the animation
		// is never started.
		closing = !open;
		FolderSelectAppView fsv = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		GLView prev = LauncherApplication.getLauncherScreen().getLayer(3);
		GLView sc = LauncherApplication.getLauncherScreen().getLayer(5);
		// Origin as a fraction of the view size: origin (360, 640) on a 720x1280 view gives 0.5
		// and 0.5, and both animations scale between 0.1 and 1 with it.
		final float xoffset = originX / fsv.getWidth();
		final float yoffset = originY / fsv.getHeight();
		Animation anim = null;
		
		fsv.getBackground().setAlpha(0);
		if (open) {
			anim = new FolderOpenAnimation(this, 0.1f, 1f, 0.1f, 1f,
					1, xoffset, 1, yoffset, 
					fsv, prev, sc);
			// The black mask fades over 400 ms, the same as the animation duration.
			LayerManager.getInstance().showBlackMask(fsv, 400L);
		} else {
			anim = new FolderCloseAnimation(this, 1f, 0.1f, 1f, 0.1f,
					1, xoffset, 1, yoffset, 
					fsv, prev, sc);
			LayerManager.getInstance().hideBlackMask(400L);
		}
		anim.setDuration(400L);
		anim.setAnimationListener(this);
		if (open) {
			state = FolderState.entering;
		} 
		
		// Registered as the view's current animation; onAnimationEnd clears it again.
		fsv.setCurrentAnimation(anim);
		return anim;
	}

	public void setOrigin(int[] origin) {
		// A null array or one shorter than 2 is ignored and the previous origin stays.
		if (origin != null && origin.length >= 2) {
			originX = origin[0];
			originY = origin[1];
		}
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	@Override
	public void setDragging(boolean withAnim, boolean next) {
		FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		if (!animationRunning) {
			// With animation the view slides out and DockFolderAnimationListener finishes the
			// close; without it the view is hidden at once and the preview opened directly.
			if (withAnim) {
				fsav.getContentView().startAnimation(createSlideOutAnimation());
			} else {
				LayerManager.getInstance().hideBlackMask(0L);
				LauncherApplication.getLauncherScreen().hideFolderSelectView();
				Preview p = (Preview) LauncherApplication.getLauncherScreen().getLayer(3);
				showPreview();
				p.open(withAnim);
				fsav.onClosed();
			}
		}
	}

	public Animation createSlideOutAnimation() {
		final FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		QuickInOutGLAnimation anim = new SlideOutAnimation(this, fsav, false, fsav);

		// This listener takes the editor's place, so onAnimationEnd here does not run for a
		// slide-out and state is left unchanged.
		anim.setAnimationListener(new DockFolderAnimationListener(this, fsav));
		LayerManager.getInstance().hideBlackMask(250L);
		return anim;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		// Negative modes are ignored, leaving the previous mode and title.
		if (mode < 0) {
			return; 
		}
		final FolderSelectAppView fsav = LauncherApplication.getLauncherScreen().getFolderSelectAppView();
		fsav.setFolderNameEditable(false);
		this.mode = mode;
		Workspace workspace = (Workspace) LauncherApplication.getLauncherScreen().getLayer(1);
		if (this.mode == 2) {
			final String title = fsav.getResources().getString(R.string.dock_edit_nextshortcut);
			fsav.setTitle(title);
			// The user may pick as many apps as there are vacant cells on the current screen: 5
			// empty cells allow 5 selections.
			selectedItems = workspace.getGridModel().getVacantCells(workspace.getCurrentScreen(), 0);
			if (selectedItems != null) {
				if (fsav.getAppGrid() != null) {
					fsav.getAppGrid().setMaxSelection(selectedItems.size());
					fsav.getAppGrid().setSelectMode(1004);
				}
			}
		} else if (this.mode == 0) {
			final String title = fsav.getResources().getString(R.string.dock_edit_add);
			fsav.setTitle(title);
			selectedItems = workspace.getGridModel().getVacantCells(workspace.getCurrentScreen(), 0);
			if (selectedItems != null) {
				if (fsav.getAppGrid() != null) {
					fsav.getAppGrid().setMaxSelection(selectedItems.size());
					fsav.getAppGrid().setSelectMode(1004);
				}
			}
		} else if (this.mode == 1) {
			final String title = fsav.getResources().getString(R.string.dock_edit_folder);
			fsav.setTitle(title);
			if (selectedItems != null) {
				selectedItems.clear();
			}
			// Mode 1 asks for a single 1x1 vacant cell and sets no max selection; a null result
			// leads to the screen-full toast on OK.
			selectedItems = workspace.getGridModel().findVacantCell(workspace.getCurrentScreen(), 1, 1);
			if (selectedItems != null && fsav.getAppGrid() != null) {
				fsav.getAppGrid().setSelectMode(1004);
			}
		} else if (this.mode == 3) {
			fsav.enterGestureMode();
			final String title = fsav.getResources().getString(R.string.select_gesture_app);
			fsav.setTitle(title);
		} else if (this.mode == 4) {
			fsav.enterGestureMode();
			final String title = fsav.getResources().getString(R.string.gesture_for_shortcut);
			fsav.setTitle(title);
		} else {
			final String title = fsav.getResources().getString(R.string.dock_edit_folder);
			fsav.setTitle(title);
		}
	}
	
	public void showPreview() {
		// Skipped in the same gesture modes as hidePreview.
		if (mode != 3 && mode != 4) {
			LauncherScreen lscr = LauncherApplication.getLauncherScreen();
			LauncherApplication.sendMessage(5, null, 1126, 0, new Object[]{null});
			lscr.getLayer(3).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void drawContent(GLCanvas canvas) {
		
	}
	
}
