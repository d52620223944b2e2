/*
 * Loads and binds the dock for one DockDataManager. run() has the shared data manager load apps,
 * folders, shortcuts and widgets, fills the manager's list once, refreshes each item by type,
 * drops unusable ones, and posts a DockBindTask to the host. cancel() sets a flag that is checked
 * between steps; a load cancelled midway leaves dockLoaded false, so a later task reloads.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.LiveFolderInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.AppCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.dock.util.DockLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

class DockLoadTask implements Runnable {
	final DockDataManager dockModel;
	/**
	 * Set only by cancel(); once true, remaining loading steps and the bind are skipped.
	 */
	private boolean stopped;

	DockLoadTask(DockDataManager paramDockModel) {
		this.dockModel = paramDockModel;
		this.stopped = false;
	}

	/**
	 * Sets the flag under the task's monitor and wakes one thread waiting on it, if any.
	 */
	public void cancel() {
		synchronized (this) {
			this.stopped = true;
			notify();
			return;
		}
	}

	@Override
	public void run() {
		if (!this.stopped) {
			LauncherApplication.getDataManager().loadApps();
			LauncherApplication.getDataManager().loadFolders();
			LauncherApplication.getDataManager().loadShortcuts();
			LauncherApplication.getDataManager().loadWidgets();
			LauncherApplication.getDataManager().getWidgetData().load();
			loadAndBind();
		}
	}

	/**
	 * Loads only when dockLoaded is false; a cancel during loading returns before setting it and
	 * before binding. An already loaded dock is rebound without reloading.
	 */
	private void loadAndBind() {
		
		// 记载dock 
		if (!dockModel.dockLoaded) {
			if (DockLogger.isDockEnabled()) {
				DockLogger
						.reportDockEvent(dockModel.getClass(),
								"loadAndBindDock", (new StringBuilder())
										.append("try loadDockData, mStopped=")
										.append(stopped).toString());
			}
			loadDockData();
			if (stopped) {
				return;
			}
			dockModel.dockLoaded = true;
		}

		if (DockLogger.isDockEnabled()) {
			DockLogger.reportDockEvent(dockModel.getClass(), "loadAndBindDock",
					"try bindDockItems");
		}
		//bindDockItems
		bindDockItems();
	}

	/**
	 * Converts each item and refreshes it by type. A shortcut takes its cached icon and is marked
	 * unavailable when that icon is the default one. Type 2 has its folder visibility set false,
	 * and type 3 is kept only when it has intent3. Shortcuts with no intent and live folders
	 * without intent3 are collected for removal; other types are left as read.
	 */
	private void loadDockData() {
		dockModel.dockItemInfos = dockModel.loadDockItems();
		if ((dockModel.dockItemInfos != null)
				&& (dockModel.dockItemInfos.size() > 0)
				&& (dockModel.host != null) && (!stopped)) {
			if (DockLogger.isDockEnabled()) {
				DockLogger.reportDockEvent(dockModel.getClass(),"loadDockData",
						MessageFormat.format("mDockItemInfos[size={0}]={1}",new Object[] { Integer
												.valueOf(dockModel.dockItemInfos
														.size()),
												dockModel.dockItemInfos }));
			}
			// Ids collected here are still removed if the loop stops early on cancel.
			ArrayList<Long> removeList = new ArrayList<Long>();
			for (DockItemInfo dockItemInfo : (ArrayList<DockItemInfo>) dockModel.dockItemInfos) {
				if (dockItemInfo != null && !stopped) {
					ItemInfo itemInfo = dockItemInfo.changeToItemInfo();
					if (itemInfo != null) {
						switch (itemInfo.itemType) {
						case 1:
							ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
							// 图标缓存处理
							shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
							dockModel.host.reloadIcon(shortcutInfo);
							if(LauncherApplication.getAppIconCache().isDefaultIcon(shortcutInfo.getIcon())){
								shortcutInfo.available = false;
							}
							if (shortcutInfo.intent != null) {
								dockItemInfo.initDataByItemInfo(shortcutInfo);
								continue;
							}
							removeList.add(itemInfo.id);
							break;

						case 2:
							UserFolderInfo userFolderInfo = (UserFolderInfo) itemInfo;
							dockModel.host.updateFolderVisibility(userFolderInfo, false);
							dockItemInfo.initDataByItemInfo(userFolderInfo);
							break;
							
						case 3:
							LiveFolderInfo liveFolderInfo = (LiveFolderInfo) itemInfo;
							if (liveFolderInfo.intent3 != null) {
								dockItemInfo.initDataByItemInfo(liveFolderInfo);
							} else {
								removeList.add(liveFolderInfo.id);
							}
							break;
						}
					}
				}
			}
			removeInvalidItems(removeList);
			return;
		} else {
			if (DockLogger.isDockEnabled()) {
				DockLogger.reportDockEvent(dockModel.getClass(),"loadDockData", "do nothing and return");
			}
			return;
		}
	}

	/**
	 * Deletes each listed item from the list and the store, then renumbers the whole list
	 * consecutively regardless of screen. Example: four items with the second removed leave
	 * indices 0, 1, 2, each rewritten.
	 */
	private void removeInvalidItems(ArrayList removeList) {
		if (dockModel.dockItemInfos != null && removeList != null
				&& removeList.size() > 0) {
			if (DockLogger.isDockEnabled()) {
				DockLogger.reportDockEvent(getClass(), "removeInvalidItems",
						(new StringBuilder()).append("removeList=").append(
								removeList).toString());
			}
			Iterator iterator = removeList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Long long1 = (Long) iterator.next();
				DockItemInfo dockItemInfo = findItemById(long1);
				if (dockItemInfo != null) {
					dockModel.dockItemInfos.remove(dockItemInfo);
					dockModel.removeDockItem(dockItemInfo);
				}
			} while (true);
			int j = dockModel.dockItemInfos.size();
			for (int i = 0; i < j; i++) {
				DockItemInfo dockItemInfo1 = (DockItemInfo) dockModel.dockItemInfos
						.get(i);
				dockItemInfo1.index = i;
				dockModel.updateDockItem(dockItemInfo1);
			}

		}
	}

	// 寻找条目ID
	public DockItemInfo findItemById(Long long1) {
		// Linear search that skips null entries; returns null when nothing matches or there is no
		// list.
		if (dockModel.dockItemInfos != null) {
			Iterator iterator = dockModel.dockItemInfos.iterator();
			while (iterator.hasNext()) {
				DockItemInfo appInfo = (DockItemInfo) iterator.next();
				if (appInfo != null
						&& appInfo.id == long1.longValue()) {
					return appInfo;
				}
			}
		}

		return null;
	}

	/**
	 * callbacks holds a reference whose get() may give null. A bind is posted only with a live
	 * callback, a host and no cancel, and DockBindTask checks the callback again when it runs.
	 */
	private void bindDockItems() {
		if (DockLogger.isDockEnabled()){
			DockLogger
					.reportDockEvent(getClass(), "bindDockItems", (new StringBuilder()).append("mCallbackRef=").append(dockModel.callbacks).toString());
		}
		if (dockModel.callbacks != null) {
			AppCallback oldCcallbacks = (AppCallback) dockModel.callbacks.get();
			if (DockLogger.isDockEnabled()) {
				DockLogger.reportDockEvent(getClass(), "bindDockItems", MessageFormat.format(
						"oldCcallbacks={0},mOperator={1},mStopped={2}",
						new Object[] { oldCcallbacks, dockModel.host,Boolean.valueOf(stopped) }));
			}

			if (oldCcallbacks != null && dockModel.host != null && !stopped) {
				dockModel.host.postTask(new DockBindTask(this, oldCcallbacks));
			}
		}
	}
}
