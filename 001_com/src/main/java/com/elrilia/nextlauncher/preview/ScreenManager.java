/*
 * Adds, removes, moves and selects workspace screens, keeping the WorkspaceStore data and the
 * on-screen container in step. setActivity must run first: it chooses scene or classic mode and
 * keeps a weak reference to the WorkspaceScene or Workspace from launcher layer 1. Each operation
 * updates the stored data, then the container if it still exists. In scene mode the indicator from
 * host layer 310 is told the new child count. moveScreen ends by refreshing the screen that
 * adjustIndexAfterMove reports as current.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.data.ScreenInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.indicator.OnIndexChangedListener;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.ViewGroupUtils;

import java.lang.ref.WeakReference;

public class ScreenManager {
	/**
	 * Set in setActivity; decides whether sceneRef or workspaceRef is used.
	 */
	private boolean useScene;
	/**
	 * 用来操作屏幕的类,可以增删或改变顺序
	 */
	private WeakReference workspaceRef;
	private WeakReference sceneRef;

	public void removeScreen(int index) {
		// Proceeds for a non-negative index below the child count, or when the container was
		// already collected, in which case only the stored data changes.
		if (index >= 0 && (useScene ? sceneRef.get() == null
				|| index < ((WorkspaceScene) sceneRef.get()).getChildCount() : workspaceRef.get() == null
				|| index < ((Workspace) workspaceRef.get()).getChildCount())) {
			LauncherApplication.getDataManager().getWorkspaceStore().removeScreen(index, true);

			if (useScene) {
				WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
				if (workspaceScene != null) {
					workspaceScene.removeViewAt(index);
					OnIndexChangedListener indicatorContainerScene = (OnIndexChangedListener) LauncherApplication
							.getLauncherHost()
							.getLayer(310);
					indicatorContainerScene.onIndexChanged(workspaceScene.getChildCount());
				}

			} else {
				Workspace workspace = (Workspace) workspaceRef.get();
				if (workspace != null) {
					workspace.removeViewAt(index);
				}
			}
		}
	}

	public void moveScreen(int id, int screenIndex) {
		// Negative ids or targets are ignored, and a target past the end is clamped to the last
		// child.
		if (id < 0 || screenIndex < 0) {
			return;
		}
		if (useScene) {
			if (sceneRef == null) {
				return;
			}

			WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
			if (workspaceScene == null) {
				return;
			}
			if (screenIndex >= workspaceScene.getChildCount()) {

				screenIndex = workspaceScene.getChildCount() - 1;
			}
			ViewGroupUtils.moveChild(workspaceScene, id, screenIndex, true);
		} else {

			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			if (screenIndex >= workspace.getChildCount()) {
				screenIndex = workspace.getChildCount() - 1;
			}
			ViewGroupUtils.moveChild(workspace, id, screenIndex, true);
		}

		// The store, the database index and the view all use the clamped target.
		LauncherApplication.getDataManager().getWorkspaceStore().moveScreen(screenIndex, id);
		LauncherApplication.getDataManager().updateIndex(DataUris.SCREEN, screenIndex, id, "", "idx");
		// A -1 returned for a missing container is ignored by the range check in updateScreen.
		updateScreen(adjustIndexAfterMove(id, screenIndex));
	}

	/**
	 * Only a LauncherSceneActivity in scene mode, or a LauncherActivity otherwise, sets a
	 * reference; any other launcher leaves the previous one.
	 */
	public void setActivity(LauncherScreen launcher, boolean useScene) {
		this.useScene = useScene;
		if (this.useScene) {
			if (launcher instanceof LauncherSceneActivity) {
				sceneRef = new WeakReference((WorkspaceScene) ((LauncherSceneActivity) launcher)
						.getLayer(1));
			}
		} else {
			if (launcher instanceof LauncherActivity) {
				workspaceRef = new WeakReference((Workspace) ((LauncherActivity) launcher)
						.getLayer(1));
			}
		}
	}

	/**
	 * Returns true in every case; the store is updated even when the container is gone.
	 */
	public boolean addScreen(int index, boolean isFullPanel) {
		// 设置数据
		WorkspaceStore store = LauncherApplication.getDataManager().getWorkspaceStore();
		ScreenInfo workspaceScreen = new ScreenInfo(index);
		workspaceScreen.fullPanel = isFullPanel;
		store.addScreen(workspaceScreen, true);
		if (useScene) {
			WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
			if (workspaceScene != null) {
				workspaceScene.addScreen(index, isFullPanel);

				OnIndexChangedListener indicator = (OnIndexChangedListener) LauncherApplication
						.getLauncherHost()
						.getLayer(310);
				indicator.onIndexChanged(workspaceScene.getChildCount());
			}
		} else {
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace != null) {
				workspace.addScreen(index, isFullPanel);
			}
		}
		return true;
	}

	/**
	 * 根据srcId和destId改变后，currentScreenId变为什么值？ 依次判断输入id和currentScreenId的关系，然后修该currentScreenId
	 * 
	 * @param srcId
	 * @param destId
	 */
	public int adjustIndexAfterMove(int srcId, int destId) {
		// Returns -1 when the container is missing. Moving 1 to 4 with current 3 gives 2, because
		// the screens in between shift left; moving 4 to 1 with current 2 gives 3. A current
		// screen outside the moved range keeps its index.
		int current;
		if (useScene) {
			if (sceneRef == null || sceneRef.get() == null) {
				return -1;
			}
			current = ((WorkspaceScene) sceneRef.get()).getCurrentScreen();
		} else {
			if (workspaceRef == null || workspaceRef.get() == null) {
				return -1;
			}
			current = ((Workspace) workspaceRef.get()).getCurrentScreen();
		}

		// 当前屏就是被移动的屏时,当前屏变为目标位置
		if (current == srcId) {
			return destId;
		}
		if (destId < srcId) {
			// index of destId<===current<index of srcId时,currentScreenId+1
			if (current >= destId && current < srcId) {
				return current + 1;
			}
		} else {
			// destId>=srcId时
			if (current > srcId && current <= destId) {
				return current - 1;
			}
		}
		return current;
	}

	public void updateScreen(int id) {
		if (useScene) {
			WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
			// Ids outside the container's children are ignored.
			if (workspaceScene != null && id >= 0 && id < workspaceScene.getChildCount()) {
				workspaceScene.refreshScreen(id);
			}
		} else {
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace != null && id >= 0 && id < workspace.getChildCount()) {
				workspace.refreshScreen(id);
			}
		}
	}

	public void setCurrentScreen(int screenIndex) {
		if (screenIndex < 0) {
			screenIndex = 0;
		}
		if (useScene) {
			if (sceneRef == null) {
				return;
			}
			WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
			if (workspaceScene == null) {
				return;
			}
			if (screenIndex >= workspaceScene.getChildCount()) {
				screenIndex = workspaceScene.getChildCount() - 1;
			}
			workspaceScene.setCurrentScreen(screenIndex);
		} else {
			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			if (screenIndex >= workspace.getChildCount()) {
				screenIndex = workspace.getChildCount() - 1;
			}
			workspace.setCurrentScreen(screenIndex);
		}

	}

	public void setDefaultScreen(int screenIndex) {
		if (screenIndex < 0) {
			screenIndex = 0;
		}
		if (useScene) {
			if (sceneRef == null) {
				return;
			}
			WorkspaceScene workspaceScene = (WorkspaceScene) sceneRef.get();
			if (workspaceScene == null) {
				return;
			}
			// Clamps to the child count itself, one past the last index, unlike setCurrentScreen.
			if (screenIndex > workspaceScene.getChildCount()) {
				screenIndex = workspaceScene.getChildCount();
			}
			if (workspaceScene != null) {
				workspaceScene.setDefaultScreen(screenIndex);
			}
		} else {
			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			if (screenIndex > workspace.getChildCount()) {
				screenIndex = workspace.getChildCount();
			}
			if (workspace != null) {
				workspace.setDefaultScreen(screenIndex);
			}
		}
	}
}
