/*
 * Singleton that drives the app-selection scene used to edit the dock and workspace. It slides the
 * scene's content view in and out with 400 ms translate animations, and fades it out while
 * something is dragged. When an animation ends after the ok view was used, it applies the
 * selection according to mode. That can mean adding apps to the current screen, building a folder
 * in the first empty cell, or sending the first chosen app's intent. onAnimationEnd depends on the
 * mode and slots that setMode stored. The state field blocks new requests while an animation runs,
 * and FolderAnimationListener and FolderCreateTask share this instance.
 */
package com.elrilia.nextlauncher.scene.dock.folderanim;

import com.elrilia.util.ScreenUtil;

import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DockFolderAnimator implements AnimationListener, FolderChildContainer {

	/**
	 * Created lazily by getInstance and then reused for every caller.
	 */
	private static DockFolderAnimator instance = null;
	private String folderName;
	/**
	 * Set by createSlideAnimation. onAnimationStart and onAnimationEnd read it to tell an opening
	 * slide from a closing one.
	 */
	private boolean exiting;
	// 0: add items, 1: create folder, 2: dock shortcuts, 3: gesture app
	private int mode;
	/**
	 * Package-private so FolderAnimationListener can return it to none when the drag fade ends.
	 */
	AnimationState state = AnimationState.none;
	/**
	 * Set only when attachView receives the ok view. The next onAnimationEnd reads it and clears
	 * it, so a selection is applied once.
	 */
	private boolean confirmed = false;

	/**
	 * Holds int[] cell pairs from the workspace grid manager. Mode 1 uses only the first pair as
	 * the folder cell.
	 */
	private ArrayList slots;

	private List shortcuts;

	private DockFolderAnimator(){
		// Keep this
	}

	public void setFolderName(String name) {
		folderName = name;
	}

	/**
	 * Synchronized so two concurrent first calls cannot create two instances.
	 */
	public static synchronized DockFolderAnimator getInstance() {
		if (instance == null) {
			instance = new DockFolderAnimator();
		}
		return instance;
	}

	@Override
	public void attachView(GLView v) {
		// Ignored while any slide or fade runs, so a second tap cannot start another exit. Views
		// other than ok close the scene without applying the selection.
		if (state != AnimationState.none) {
			return;
		} else if (v.getId() == R.id.ok) {
			confirmed = true;
		}
		playExitAnimation();
	}

	public void playExitAnimation() {
		GLView v = LauncherApplication.getLauncherHost().getFolderSelectAppScene().getContentView();		
		v.startAnimation(createSlideAnimation(false));
	}

	@Override
	public void onFolderClosed() {
		LauncherHost launcher = LauncherApplication.getLauncherHost();
		GLView v = launcher.getFolderSelectAppScene().getContentView();
		// When idle, this starts the exit slide. During an enter slide it reverses the running
		// animation instead of starting a new one.
		if (state == AnimationState.none) {			
			v.startAnimation(createSlideAnimation(false));
		} else if (state == AnimationState.entering) {			
			v.backCurrentAnimation();
		}
	}

	@Override
	public Collection getItems() {
		List all = new ArrayList();
		// In mode 2 every dock shortcut gets its icon refreshed from the icon cache, and the dock
		// manager's list itself is returned. All other modes return the sorted app list.
		if (mode == 2) {
			List dockShortcuts = SceneDockManager.getInstance(LauncherApplication.getInstance()).getItems();
			int size = dockShortcuts.size();
			for(int i = 0; i < size; i++) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) dockShortcuts.get(i);
				shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
			}  
			all = dockShortcuts;
		} else {
			List appShortcuts = AppdrawerSortManager.getInstance().getSortedApps(-1, null);
			all = appShortcuts;
		}

		shortcuts = all;
		return shortcuts;
	}

	public void checkSlotBounds(int[] p) {
		if (p == null || p.length < 2) {
			return;
		}
	}

	public Animation createSlideAnimation(boolean enter) {
		// The most recently created slide decides how the next start and end callbacks read the
		// animation.
		this.exiting = !enter;
		float height = ScreenUtil.screenHeight;
		TranslateAnimation t;
		if (enter) {
			// Entering moves from one screen height above to 0 with overshoot, and exiting moves
			// from 0 back up. On a 1920 px screen that is -1920→0 and 0→-1920.
			t = new TranslateAnimation(0, 0, -height, 0);
			t.setInterpolator(new OvershootInterpolator(1.3f));
		} else {
			t = new TranslateAnimation(0, 0, 0, -height);
			t.setInterpolator(InterpolatorFactory.getInterpolator(5, 1));
		}
		t.setDuration(400);
		t.setAnimationListener(this);
		return t;
	}

	@Override
	public void setDragging(boolean dragging, boolean start) {
		FolderSelectAppViewScene s = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		// Ignored while any animation runs, the same as in attachView.
		if (state != AnimationState.none) {
			return;
		}
		// The start of a drag fades the scene. The end of a drag refreshes panels and tells the
		// preview layer.
		if (dragging) {
			Animation anim = createHideAnimation();
			s.getContentView().startAnimation(anim);
		} else {
			LauncherApplication.getLauncherHost().refreshPanels();
			PreviewScene preview = (PreviewScene) LauncherApplication.getLauncherHost().getLayer(3);
			updateGestureMode();
			preview.onDockDragChanged(dragging);
		}
	}

	public Animation createHideAnimation() {
		FolderSelectAppViewScene p = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		QuickInOutGLAnimation a = new FolderFadeAnimation(this, p, false, p);
		// Not filled after, so the fade's alpha does not stay once it ends. Its own listener, not
		// this class, handles start and end.
		a.setFillAfter(false);
		a.setAnimationListener(new FolderAnimationListener(this));
		// The state is set when the fade is created, not when it starts, so attachView and
		// setDragging are blocked immediately.
		state = AnimationState.home_hiding;
		return a;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Alpha is reset to 255 so a leftover fade does not hide the sliding content.
		this.state = exiting ? AnimationState.closing : AnimationState.entering;
		FolderSelectAppViewScene s = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		s.setAlpha(255);
		s.getContentView().setAlpha(255);
		s.setCurrentAnimation(animation);
		// Input stays off until onAnimationEnd turns it back on, whichever branch runs.
		LauncherApplication.getLauncherHost().setInputEnabled(false);
		if (exiting) {
			updateGestureMode();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherHost l = LauncherApplication.getLauncherHost();
		
		WorkspaceScene ws = (WorkspaceScene) l.getLayer(1);

		FolderSelectAppViewScene s = l.getFolderSelectAppScene();
		if (confirmed) {
			confirmed = false;
			switch (mode) {
				case 0:
				case 2:
					// Modes 0 and 2 add the chosen items to the current screen. setMode capped the
					// selection at the number of empty slots.
					ArrayList seletedInfos = s.getAppGrid().getSelectedItems();
					if (seletedInfos != null) {
						if (seletedInfos.size() > 0) {
							ws.addItems(seletedInfos, ws.getCurrentScreen());
						}
					}
					break;
				case 1:
					ArrayList selectedInfos = s.getAppGrid().getSelectedItems();					
					if (selectedInfos != null) {						
						if (selectedInfos.size() > 0) {							
							// With no empty slot, a screen-full toast is shown and no folder is
							// made.
							if (slots != null && slots.size() > 0) {
								String order = FolderDataManager.getInstance().getSortOrder();
								int sortApps = FolderDataManager.getInstance().getSortType();
								// The selection is re-sorted by the folder sort settings before
								// being copied, so folder contents follow that order.
								AppdrawerSortManager.getInstance().resortList(selectedInfos, sortApps, order);
								final UserFolderInfo fi = new UserFolderInfo();
	
								fi.title = folderName;
								// The title counts as unset only when it equals the default
								// folder-name string.
								if (folderName.equals(s.getResources().getString(R.string.folder_name))) {
									fi.hasTitle = false;
								} else {
									fi.hasTitle = true;
								}
	
								int size = selectedInfos.size();
								for (int i = 0; i < size; i++) {
									fi.contents.add((ShortcutInfo) selectedInfos.get(i));
								}
	
								final WorkspaceScene workSpace = ws;
								// The cell comes from the first empty slot, so slot {2,3} gives
								// cellX 2 and cellY 3.
								fi.screenId = -1;
								fi.folderId = -1;
								fi.cellX = ((int[]) slots.get(0))[0];
								fi.cellY = ((int[]) slots.get(0))[1];
								
								// Adding the folder is posted to the main thread through
								// FolderCreateTask.
								LauncherApplication.runOnMainThread(new FolderCreateTask(this, workSpace, fi));

							} else {
								ToastHelper.show(R.string.tips_current_screen_full);
							}
						}
					}
					break;
				case 3:
					ArrayList dockInfos = s.getAppGrid().getSelectedItems();
					if (dockInfos != null) {
						if (dockInfos.size() > 0) {
							// Only the first selected item's intent is sent, even if several are
							// selected.
							Object selectedObject = dockInfos.get(0);
							Object[] objects = { ((ShortcutInfo) selectedObject).intent };
							LauncherApplication.sendMessage(5, null, 2017, 8, objects);
						}
					}					   
					break;
				default:
					break;
			}
		}

		// A finished enter slide opens the scene. Exits, and enter slides whose animation reports
		// isCycleFlip, hide it instead.
		if (!exiting && (state != AnimationState.entering || !animation.isCycleFlip())) {
			s.onOpened();
			resetGesture();
		} else {
			l.refreshPanels();
			l.hideFolderSelectView();
			if (mode == 3) {
				s.exitGestureMode();
			}
			l.getLayer(3).setDrawingCacheEnabled(false);
		}
		// Cleared after both branches, so new requests are accepted again.
		state = AnimationState.none;
		s.setCurrentAnimation((Animation) null);

		l.setInputEnabled(true);
	}

	@Override
	public void layoutChanged(boolean flipping, int flipIndex, int leftHalf, int toIndex, int rightHalf) {
		GLView v = LauncherApplication.getLauncherHost().getFolderSelectAppScene().getContentView();
		v.startAnimation(createSlideAnimation(true));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Keep this
	}

	public void setMode(int mode) {
		// A negative mode keeps the previous mode and settings.
		if (mode < 0) {
			return;
		}
		FolderSelectAppViewScene s = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
		this.mode = mode;

		WorkspaceScene workSpace = (WorkspaceScene) LauncherApplication.getLauncherHost().getLayer(1);
		
		if (this.mode == 2) {
			s.setTitle(s.getResources().getString(R.string.dock_edit_nextshortcut));
			// With 3 empty cells, at most 3 apps can be picked. If slots or the grid is null, it
			// returns before setting the limit.
			slots = workSpace.getGridManager().findEmptySlots(workSpace.getCurrentScreen(), 0);
			if (slots == null ||  s.getAppGrid() == null) {
				return;
			}
			s.getAppGrid().setMaxSelection(slots.size());
			s.getAppGrid().setSelectMode(1004);
		} else if (this.mode == 0) {
			
			s.setTitle(s.getResources().getString(R.string.dock_edit_add));
			
			slots = workSpace.getGridManager().findEmptySlots(workSpace.getCurrentScreen(), 0);
			if (slots == null || s.getAppGrid() == null) {
				return;
			}
			s.getAppGrid().setMaxSelection(slots.size());
			s.getAppGrid().setSelectMode(1004);
		} else if (this.mode == 1) {
			
			s.setTitle(s.getResources().getString(R.string.dock_edit_folder));
			
			if (slots != null) {
				// The old list is emptied and then replaced. Mode 1 sets no selection cap, but
				// only the first slot is used.
				slots.clear();
			}
			slots = workSpace.getGridManager().findEmptySlotsWithin(workSpace.getCurrentScreen(), 1, 1);
			if (slots == null || s.getAppGrid() == null) {
				return;
			}
			s.getAppGrid().setSelectMode(1004);
		} else if (this.mode == 3) {
			
			// Mode 3 leaves slots as they were, since its end case does not read them.
			s.enterGestureMode();
			
			s.setTitle(s.getResources().getString(R.string.select_gesture_app));
		} else {
			
			// Modes above 3 reuse the folder title and change nothing else.
			s.setTitle(s.getResources().getString(R.string.dock_edit_folder));
		}
	}

	@Override
	public void drawContent(GLCanvas canvas) {
		// Keep this
	}

	@Override
	public void drawOverlay(GLCanvas canvas) {
		// Keep this
	}

	public int getMode() {
		return mode;
	}

	public void updateGestureMode() {
		if (mode != 3) {
			return;
		}
	}

	private void resetGesture() {
		if (mode != 3) {
			return;
		}
	}
}
