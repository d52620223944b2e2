/*
 * Applies screen edits to the stored screen data and to the live workspace view, using a
 * WorkspaceScene or a Workspace depending on the flag given to attach. attach must run first,
 * because the other methods read the weak reference it sets. addScreen and removeScreen still
 * write the store when the view has been collected, while moveScreen returns before touching it.
 * Indexes are bounded by the view's child count, and moveScreen ends by snapping to the current
 * screen's new position from remapIndex.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.data.provider.DataUris;

import com.elrilia.data.ScreenItem;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.indicator.OnIndexChangedListener;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.ViewGroupUtils;

import java.lang.ref.WeakReference;

/**
 * 工作区控制相关操作，包括添加删除屏幕、屏幕切换、移动屏幕等
 * 
 * 
 */
public class WorkspaceController {
	/**
	 * These references are weak, so the controller does not keep the view alive, and get() may
	 * return null at any call.
	 */
	private WeakReference workspaceRef;

	private WeakReference sceneRef;

	/**
	 * Set by attach; it selects which of the two references each method uses.
	 */
	private boolean useScene;

	public void attach(LauncherHost host, boolean withScene) {
		useScene = withScene;
		if (useScene) {
			// If the host is not the matching activity type, the reference stays unset.
			if (host instanceof LauncherSceneActivity) {
				sceneRef = new WeakReference((WorkspaceScene) ((LauncherSceneActivity) host)
						.getSceneFrame(1));
			}
		} else {
			if (host instanceof LauncherActivity) {
				workspaceRef = new WeakReference((Workspace) ((LauncherActivity) host)
						.getLayer(1));
			}
		}
	}

	public boolean addScreen(int position, boolean fullPanel) {
		WorkspaceStore db = LauncherApplication.getDataManager().getWorkspaceStore();
		ScreenItem item = new ScreenItem(position);
		item.fullPanel = fullPanel;
		// The store is updated before the view, and the method returns true in every case.
		db.addScreen(item, true);
		if (useScene) {
			WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
			if (scene != null) {
				scene.addScreen(position, fullPanel);
				((OnIndexChangedListener) LauncherApplication.getLauncherHost()
						.getLayer(310)).onIndexChanged(scene.getChildCount());
			}
		} else {
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace != null) {
				workspace.addScreen(position, fullPanel);
			}
		}
		return true;
	}

	public void removeScreen(int index) {
		// Accepted when the index is at least 0 and below the live child count, or when the view
		// is gone, in which case only the store changes. With 4 screens, index 4 is rejected.
		if (index >= 0
				&& (useScene ? sceneRef.get() == null
						|| index < ((WorkspaceScene) sceneRef.get()).getChildCount()
						: workspaceRef.get() == null
								|| index < ((Workspace) workspaceRef.get()).getChildCount())) {
			WorkspaceStore db = LauncherApplication.getDataManager().getWorkspaceStore();
			db.removeScreen(index, true);
			if (useScene) {
				WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
				if (scene != null) {
					scene.removeViewAt(index);
					((OnIndexChangedListener) LauncherApplication.getLauncherHost()
							.getLayer(310)).onIndexChanged(scene.getChildCount());
				}
			} else {
				Workspace workspace = (Workspace) workspaceRef.get();
				if (workspace != null) {
					workspace.removeViewAt(index);
				}
			}
		}
	}

	public void showScreen(int index) {
		if (useScene) {
			WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
			if (scene != null && index >= 0 && index < scene.getChildCount()) {
				scene.snapToScreen(index);
			}
		} else {
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace != null && index >= 0 && index < workspace.getChildCount()) {
				workspace.snapToScreen(index);
			}
		}
	}

	/**
	 * 
	 * methodName : setCurrentIndex description : 设置当前屏幕，索引超出范围时取边界值
	 * 
	 * @param index
	 *            屏幕索引
	 */
	public void setCurrentIndex(int index) {
		// With 5 screens an index of 9 becomes 4, and a negative index becomes 0.
		index = index < 0 ? 0 : index;
		if (useScene) {
			if (sceneRef == null) {
				return;
			}
			WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
			if (scene == null) {
				return;
			}
			scene.setCurrentScreen(index >= scene.getChildCount() ? scene.getChildCount() - 1 : index);
		} else {
			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			workspace.setCurrentScreen(index >= workspace.getChildCount() ? workspace.getChildCount() - 1 : index);
		}
	}

	public void setScreenIndex(int index) {
		index = index < 0 ? 0 : index;
		if (useScene) {
			if (sceneRef == null) {
				return;
			}
			WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
			if (scene == null) {
				return;
			}
			// The upper bound here is childCount itself rather than childCount-1, so 7 with 3
			// screens becomes 3.
			index = index > scene.getChildCount() ? scene.getChildCount() : index;
			scene.setDefaultScreen(index);
		} else {
			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			index = index > workspace.getChildCount() ? workspace.getChildCount() : index;
			workspace.setDefaultScreen(index);
		}
	}

	/**
	 * 
	 * methodName : moveScreen description : 移动某个屏幕到某个位置
	 * 
	 * @param fromIndex
	 *            将要被移动的源屏幕
	 * @param toIndex
	 *            被移动的位置
	 */
	public void moveScreen(int fromIndex, int toIndex) {
		if (fromIndex < 0 || toIndex < 0) {
			return;
		}
		if (useScene) {
			if (sceneRef == null) {
				return;
			}
			WorkspaceScene scene = (WorkspaceScene) sceneRef.get();
			if (scene == null) {
				return;
			}
			// Only toIndex is clamped to the last child; fromIndex is used as given.
			toIndex = toIndex >= scene.getChildCount() ? scene.getChildCount() - 1 : toIndex;
			ViewGroupUtils.moveChild(scene, fromIndex, toIndex, true);
		} else {
			if (workspaceRef == null) {
				return;
			}
			Workspace workspace = (Workspace) workspaceRef.get();
			if (workspace == null) {
				return;
			}
			toIndex = toIndex >= workspace.getChildCount() ? workspace.getChildCount() - 1
					: toIndex;
			ViewGroupUtils.moveChild(workspace, fromIndex, toIndex, true);
		}
		WorkspaceStore db = LauncherApplication.getDataManager().getWorkspaceStore();
		// Both store calls take the indexes in (toIndex, fromIndex) order, the reverse of this
		// method's parameters.
		db.moveScreen(toIndex, fromIndex);
		LauncherApplication.getDataManager().updateIndex(DataUris.SCREEN, toIndex, fromIndex,
				"", "idx");
		// remapIndex gives -1 if the view has gone, and showScreen ignores that through its range
		// check.
		showScreen(remapIndex(fromIndex, toIndex));
	}

	/**
	 * 计算屏幕从fromIndex移动到toIndex之后当前屏幕的新索引
	 */
	public int remapIndex(int fromIndex, int toIndex) {
		int index = 0;
		if (useScene) {
			// -1 means no view was attached or it has been collected.
			if (sceneRef == null || sceneRef.get() == null) {
				return -1;
			}
			index = ((WorkspaceScene) sceneRef.get()).getCurrentScreen();
		} else {
			if (workspaceRef == null || workspaceRef.get() == null) {
				return -1;
			}
			index = ((Workspace) workspaceRef.get()).getCurrentScreen();
		}
		// A current screen equal to fromIndex follows it to toIndex. Moving screen 1 to 3 shifts
		// 2..3 down one, so current 2 becomes 1. Moving 3 to 1 shifts 1..2 up one, so current 2
		// becomes 3.
		if (index == fromIndex) {
			return toIndex;
		} else if (toIndex < fromIndex) {
			if (index >= toIndex && index < fromIndex) {
				index += 1;
			}
		} else {
			if (index > fromIndex && index <= toIndex) {
				index -= 1;
			}
		}
		return index;
	}
}
