/*
 * Holds the in-memory workspace and mirrors each change into the screen, workspace and folder
 * tables, either through the data manager or straight through the content resolver. It keeps three
 * collections: the ordered screens, the top-level items, and the folders keyed by id. The index
 * field on every item is the position of the screen it sits on, so adding, moving or removing a
 * screen must shift those indexes too. load() runs a WorkspaceLoader that calls loadScreenItems
 * for each screen, and classifyLoadedItem sorts each row into items and folders or puts its id in
 * a caller's list. cancelLoad raises a flag that stops that row loop. Screen count changes are
 * posted through ScreenCountSaver.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.elrilia.data.FolderInfo;
import com.elrilia.data.IndexedItem;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ItemInfoFactory;
import com.elrilia.data.LiveFolderInfo;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.CacheBase;
import com.elrilia.nextlauncher.scene.framework.SceneFavoriteProvider;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.gowidget.WidgetCache;
import com.elrilia.nextlauncher.gowidget.WidgetInfo;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.util.AppUtils;
import com.elrilia.util.FolderNameTranslator;
import com.elrilia.util.IndexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScreenModel extends CacheBase implements WorkspaceStore {
	/**
	 * Top-level shortcuts, folders, live folders and widgets, with folder contents excluded;
	 * duplicate checks use contains, so they depend on the items' equals.
	 */
	ArrayList items;
	/**
	 * Folders keyed by Long id, holding both user folders and live folders; shortcuts in folders
	 * find their folder here through folderId.
	 */
	HashMap folders;
	
	boolean needsRefresh = false;	
	private WorkspaceLoader loadTask;
	/**
	 * ScreenInfo objects in position order; getScreenId scans this list to turn a position into a
	 * stored screenId.
	 */
	ArrayList screens;
	/**
	 * When false, removeScreen deletes nothing but still records the screen count.
	 */
	boolean screenInfoLoaded = false;
	
	/**
	 * The launcher the loader binds to, the same weak reference the data manager hands every
	 * model.
	 */
	java.lang.ref.WeakReference launcherRef;
	final ScreenTaskHandler taskHandler;
	/**
	 * Set while a load is being cancelled; loadScreenItems stops reading rows.
	 */
	volatile boolean cancelled;

	public ScreenModel(LauncherDataManager dataManager) {
		super(dataManager);
		taskHandler = new ScreenTaskHandler(dataManager);
		items =  new ArrayList();
		folders = new HashMap();
		screens = new ArrayList();
	}	
	
	/**
	 * Returns one more than the highest drawIndex among items with this screenId, with a floor of
	 * 0; for example, draw indexes 3 and 7 give 8, and an empty screen gives 1, so a new item
	 * draws above the rest.
	 */
	private int getNextDrawIndex(long screenId) {
		int index;
		int maxIndex = 0;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo itemInfo = (ItemInfo) items.get(i);
			if ((itemInfo.screenId == screenId) && (maxIndex <= itemInfo.drawIndex)) {
				maxIndex = itemInfo.drawIndex;
			}
		}
		index = maxIndex + 1;
		return index;
	}
	
	/**
	 * Reads the workspace rows for one screenId in ascending drawIndex order. Each item gets the
	 * screen position before readObject fills it from the row, and types the factory does not know
	 * (null) are skipped. The cursor is closed in finally, even when cancellation or an exception
	 * ends the loop.
	 */
	void loadScreenItems(long screenId, int index, List WaveItems) {
		Cursor c = dataManager.queryItems(DataUris.WORKSPACE,
				null,
				 "screenId=?",
				 new String[] {String.valueOf(screenId)}, 
				 "drawIndex ASC ");
		try {
			// Cancellation is checked before every row, so cancelLoad can stop a screen partway; a
			// null cursor simply yields nothing.
			while (!cancelled && c != null && c.moveToNext()) {
				ItemInfo item;
				final int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
				item = ItemInfoFactory.createItem(itemType);
				if (item != null) {
					item.index = index;
					item.readObject(c, "workspace");
					// 针对有唯一名称的文件夹 进行语言转换 
					if (FolderNameTranslator.isTranslatable(item.title)) {
						item.title = FolderNameTranslator.translate(item.title);
					}
					// Type 1 rows are shortcuts, and their intent may be swapped before they are
					// classified.
					if (1 == item.itemType) {
						replaceCleanMasterShortcut(item);
					}
					classifyLoadedItem(item, WaveItems);
				}								
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Routes by itemType: 1 is a shortcut, 2 a user folder, 3 a live folder and 4 a widget. Other
	 * types land in neither collection nor the list. Items that fail a check have their id
	 * appended to WaveItems instead of being added to items.
	 */
	private void classifyLoadedItem(ItemInfo item, List WaveItems) {
		switch (item.itemType) {
		case 1:
			ShortcutInfo info = (ShortcutInfo) item;
			if (info.intent != null) {
				LauncherScreen launcher = LauncherApplication.getLauncherHost();
				// In the lite build, a shortcut with this action has its id listed when IconLoader
				// says to hide it; the checks below still run for it.
				if (LiteConfig.isLite && "com.evrotia.intent.action.BUYGENUINEVERSION".equals(info.intent.getAction())
						&& launcher != null && IconLoader.shouldHideBuyShortcut(launcher.getContext())) {
					//去掉购买正式版的快捷方式
					WaveItems.add(item.id);
				}
				boolean bLiteTheme = false;
				if (LiteConfig.isLite && launcher != null) {
					bLiteTheme = IconLoader.isLiteThemeItem(launcher.getContext(), info);	
				}
				// lite版主题中的快捷方式，只保留与默认桌面预置项相符的
				if (bLiteTheme) {
					boolean bkeep = false;
					// Only screenId 2 is matched against favorites, so lite-theme shortcuts on any
					// other screen are never kept.
					if (item.screenId == 2L) {
						SceneFavoriteProvider iconSource = null;
						// The data manager's icon source is used when a data manager exists;
						// otherwise the provider singleton is built from the launcher context.
						LauncherDataManager dataManager = LauncherApplication.getDataManager();
						if (null != dataManager) {
							iconSource = dataManager.getIconSource();
						} else {
							iconSource = SceneFavoriteProvider.getInstance(launcher.getContext());
						}
						List<ItemInfo> iList = iconSource.loadFavorites();
						for (ItemInfo iconItem : iList) {
							if (iconItem instanceof ShortcutInfo) {
								ShortcutInfo sItemInfo = (ShortcutInfo) iconItem;
								//校验标准lite版keep物品的包名
								if (info.intent != null && sItemInfo.intent != null && info.packageName != null
										&& info.packageName.equals("com.elrilia.nextlauncher")) {
									// Column 2 matches the favorite in the same cell. Other
									// columns are mirrored: a favorite at column c matches an item
									// at column |3 - c| on the same row, so favorite 0 pairs with
									// item 3 and favorite 2 with item 1. A kept item takes the
									// favorite's intent.
									if (item.cellX == 2) {
										if (iconItem.cellX == item.cellX && iconItem.cellY == item.cellY) {
											info.intent = sItemInfo.intent;
											items.add(item);
											bkeep = true;
											break;
										}											
									} else {
										if (Math.abs(3 - iconItem.cellX) == item.cellX
												&& iconItem.cellY == item.cellY) {
											info.intent = sItemInfo.intent;
											items.add(item);
											bkeep = true;
											break;
										}
									}
								}
							}
						}
					}
					//若是在预制的桌面预置lite版不存在，将删除
					if (!bkeep) {
						WaveItems.add(item.id);	
					}
				} else {
					items.add(item);
				}
			} else {
				WaveItems.add(item.id);
			}
			// Every type 1 item, kept or not, gets its icon from the app icon cache and is
			// registered with addShortcutRow; getting the cache's default icon back marks it
			// unavailable.
			info.setIcon(LauncherApplication.getAppIconCache().getIcon(info));
			dataManager.addShortcutRow(info);
			if (LauncherApplication.getAppIconCache().isDefaultIcon(info.getIcon())){
				info.available = false;
			}
			break;
		case 2: {
			// Untitled folders take the localized default folder name.
			if (item.title == null) {	
				item.title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
			}
			// Type 2 items must be UserFolderInfo, because of the cast in the next call.
			folders.put(item.id, (FolderInfo) item);
			dataManager.updateFolderVisibility((UserFolderInfo) item, false);
			items.add(item);
			break;
		}
		case 3: {
			LiveFolderInfo lfInfo = (LiveFolderInfo) item;
			// A live folder without an intent is not kept, and its id is listed.
			if (lfInfo.intent != null) {
				folders.put(item.id, (LiveFolderInfo) item);
				items.add(lfInfo);
			} else {
				WaveItems.add(lfInfo.id);
			}
			break;
		}
		case 4: {			
			LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;			
			// A go widget (reserved id) whose record the go widget store no longer holds cannot be
			// shown; it is still kept so that the bind step can place its host view later.
			if (GoWidgetManager.isReservedId(appWidgetInfo.widgetId)) {
				// When the go widget store has the widget and the item has no intent, an intent
				// holding only the package is built, so getPackage on it returns the widget's
				// package.
				GoWidgetBaseInfo baseInfo = LauncherApplication.getDataManager().getGoWidgetManager()
						.getWidgetById(appWidgetInfo.widgetId);
				if (baseInfo != null && appWidgetInfo.widgetIntent == null && baseInfo.packageName != null) {
					appWidgetInfo.widgetIntent = new Intent();
					appWidgetInfo.widgetIntent.setPackage(baseInfo.packageName);
				}
			}
			items.add(appWidgetInfo);
			break;
		}
		default:
			break;
		}
	}
	
	
	/**
	 * Hands the preference write to LauncherApplication.postTask rather than writing here.
	 */
	void saveScreenCount(int count) {
		LauncherApplication.postTask(new ScreenCountSaver(this, count));
	}		
	
	/**
	 * Returns true only when the item is newly added. Shortcuts need an intent, and any item
	 * already in items is refused. Folders are also refused when their id is already in folders. A
	 * GoWidgetBaseInfo is wrapped in a new LauncherAppWidgetInfo with the same widgetId, and that
	 * wrapper is what gets stored. Types other than 1 to 4 return false.
	 */
	private boolean addItemToModel(ItemInfo itemInfo) {
		boolean isAdded = false;
		if (null != itemInfo) {
			int itemType = itemInfo.itemType;
			if (itemType == 1) {
				ShortcutInfo shortcutInfo = null;
				if (itemInfo instanceof ShortcutInfo) {
					shortcutInfo = (ShortcutInfo) itemInfo;
				}
				if (shortcutInfo != null && shortcutInfo.intent != null && !items.contains(itemInfo)) {
					items.add(itemInfo);
					isAdded = true;
				}
			} else if (itemType == 4) {
				LauncherAppWidgetInfo appWidgetInfo;
				if (itemInfo instanceof GoWidgetBaseInfo) {
					appWidgetInfo = new LauncherAppWidgetInfo(itemInfo.widgetId);
				} else {
					appWidgetInfo = (LauncherAppWidgetInfo) itemInfo;
				}
				if (!items.contains(appWidgetInfo)) {
					items.add(appWidgetInfo);
					isAdded = true;
				}
			} else if (3 == itemType) {
				LiveFolderInfo liveInfo = ((LiveFolderInfo) itemInfo);
				if (liveInfo.intent != null && !folders.containsKey(itemInfo.id)
						&& !items.contains(liveInfo)) {
					folders.put(itemInfo.id, liveInfo);
					items.add(liveInfo);
					isAdded = true;
				}
			} else if (2 == itemType) {
				UserFolderInfo folder = ((UserFolderInfo) itemInfo);
				if (!folders.containsKey(itemInfo.id) && !items.contains(folder)) {
					items.add(itemInfo);
										
					if (!folders.containsKey(itemInfo.id)) {
						folders.put(itemInfo.id, (FolderInfo) itemInfo);
					}
					
					isAdded = true;
				}
			}
		}
		return isAdded;
	}
	
	/**
	 * Unbinds the item first. A shortcut with index -1 and a folderId set lives inside a folder,
	 * so it is removed from that folder's contents rather than from items. Folders leave both the
	 * map and the list.
	 */
	private void removeItemFromModel(ItemInfo item) {
		if (item != null) {
			item.unbind();			
			if (item instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) item;	
				if (shortcutInfo.index == -1 && shortcutInfo.folderId != -1) {
					UserFolderInfo folderInfo = (UserFolderInfo) folders.get(shortcutInfo.folderId);
					if (null != folderInfo) {
						folderInfo.remove(shortcutInfo);
					}
				} else {
					items.remove(shortcutInfo);					
				}
			} else if (item instanceof LauncherAppWidgetInfo) {
				items.remove(item);
			} else if (item instanceof FolderInfo) {
				FolderInfo folderInfo = (FolderInfo) item;
				folders.remove(folderInfo.id);
				items.remove(item);
			}			
		}
	}		
	

	/**
	 * When a shortcut carries this action and the matching package is not installed, its intent,
	 * title and icon are replaced with the recommended substitute. This needs a non-null launcher
	 * host, because getContext is called on it.
	 */
	private void replaceCleanMasterShortcut(ItemInfo shortcut) {
		LauncherScreen launcher = LauncherApplication.getLauncherHost();
		// CleanMaster
		ShortcutInfo wi = (ShortcutInfo) shortcut;
		if (wi.intent != null) {
			String action = wi.intent.getAction();
			if (action != null && action.equals("com.qihoo.cleandroid.action.CLEANDROID")) {
				if (!AppUtils.isPackageInstalled(launcher.getContext(), "com.qihoo.cleandroid")) {
					wi.intent = new Intent("com.dianxinos.optimizer.duplay.action.DUPLAY");
					wi.title = launcher.getContext().getResources().getString(R.string.ad_clean_master);
					RecommendedItemRegistry rs = RecommendedItemRegistry.getInstance(launcher.getContext());
					wi.setIcon(rs.getIcon("com.dianxinos.optimizer.duplay.action.DUPLAY"));
				}
			}
		}
	}
	
	/**
	 * Acts only when the layout reports a status bar; it then recomputes top through CellRelocator
	 * using the item's height. Shortcuts and folders use iconTotalHeight. Widgets use their stored
	 * height, or spanY times cellHeightTotal when height is -1 (spanY 2 with 100 gives 200). A
	 * widget with left and top both -1 is left alone, and other types pass a height of 0.
	 */
	private void adjustItemMetrics(ItemInfo item) {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		IconSizeParams workspaceLayout = IconSizeParams.getInstance(context);
		if (workspaceLayout.hasStatusBar) {			
			int iconHeight = 0;
			if (item.itemType == 1 || item.itemType == 2) {
				iconHeight = workspaceLayout.iconTotalHeight;				
			} else if (item.itemType == 4) {				
				if (item.left == -1 && item.top == -1) {
					return;
				}				
				if (item.height == -1) {
					iconHeight = item.spanY * workspaceLayout.cellHeightTotal;
				} else {
					iconHeight = item.height;					
				}				
			}
			CellRelocator rl = CellRelocator.getInstance(context);
			item.top = rl.computeCoordinate(item.top, iconHeight, 1);
		}		
	}
	
	/**
	 * Keeps its own copy of the reference so that getActiveLauncher can compare against it.
	 */
	@Override
	public void setCallbacks(java.lang.ref.WeakReference listenerRef) {
		super.setCallbacks(listenerRef);
		launcherRef = listenerRef;
	}

	/**
	 * The given launcher while it is still the registered one, otherwise null, so a bind step
	 * posted for a replaced launcher is dropped.
	 */
	com.elrilia.framework.DataChangeListener getActiveLauncher(com.elrilia.framework.DataChangeListener launcher) {
		if (launcherRef == null || launcher == null) {
			return null;
		}
		return launcherRef.get() == launcher ? launcher : null;
	}

	/**
	 * Linear scan for the ScreenInfo whose index equals the position; -1 means there is no such
	 * screen, which addItemToScreen and resizeItemInWorkspace treat as failure.
	 */
	public long getScreenId(int index) {
		long screenId = -1;
		Iterator iterator = screens.iterator();
		while (iterator.hasNext()) {
			ScreenInfo info = (ScreenInfo) iterator.next();
			int screenIndex = info.index;
			if (screenIndex == index) {
				screenId = info.screenId;
				break;
			}
		}
		return screenId;
	}

	/**
	 * Returns the live list, not a copy, so callers see every later change.
	 */
	@Override
	public ArrayList getWorkspaceItems() {
		return items;
	}
	
	/**
	 * Stops any earlier loader, then clears cancelled before the new one starts so its row loop is
	 * not cut short at once. run() is called directly, so loading happens on the caller's thread.
	 */
	@Override
	public void load() {
		if (null != loadTask) {
			loadTask.stop();
		}
		cancelled = false;
		loadTask = new WorkspaceLoader(this);
		loadTask.run();
	}
	
	@Override
	public void moveScreen(int fromScreen, int toScreen) {
		if (fromScreen >= 0) {
			IndexedItem.indexMove(screens, fromScreen, toScreen);
			int size = items.size();
			for (int i = 0; i < size; i++) {				
				IndexedItem item = (IndexedItem) items.get(i);
				if (item != null && item.index == toScreen) {
					// 设置成-1避免数据交叉时发生冲突
					item.index = -1;
				}
			}
			for (int i = 0; i < size; i++) {
				IndexedItem item = (IndexedItem) items.get(i);
				if (fromScreen < toScreen) {					
					if (item != null && item.index >= fromScreen && item.index < toScreen) {
						item.index++;
					}					
				} else {
					if (item != null && item.index > toScreen && item.index <= fromScreen) {
						item.index--;
					}
				}
			}
			for (int i = 0; i < size; i++) {
				IndexedItem item = (IndexedItem) items.get(i);
				if (item != null && item.index == -1) {
					item.index = fromScreen;
				}
			}
		}		
	}

	/**
	 * Wraps the position in a new ScreenInfo and uses the ScreenInfo overload.
	 */
	@Override
	public void addScreen(int screen, boolean sync) {
		ScreenInfo	screenInfo = new ScreenInfo(screen);
		addScreen(screenInfo, sync); 
	}
	
	/**
	 * Deletes each added shortcut's existing folder row first, then saves the folder, then writes
	 * a folder row for every content item using its list position as its index.
	 */
	@Override
	public void addItemsToFolder(final UserFolderInfo folder, ArrayList addItems) {
		if (addItems != null) {
			int size = addItems.size();
			int i = 0;
			for (; i < size; i++) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) addItems.get(i);
				setItemVisibleOnScreen(shortcutInfo, folder.id, false);
			}
		}
		updateItem(folder);
		for (int i = 0, size = folder.contents.size(); i < size; i++) {
			ShortcutInfo shortcutInfo = folder.contents.get(i);
			moveItemToScreen(shortcutInfo, folder.id, i);
		}
	}
	
	@Override
	public void addScreen(ScreenInfo screenInfo, boolean sync) {
		int screenCount = screens.size();
		int description = screenInfo.index >= 0 ? screenInfo.index : screenCount;
		int index = Math.min(description, screenCount);
		IndexedItem.indexAdd(screens, screenInfo, index);

		ContentValues values = new ContentValues();
		screenInfo.writeObject(values, "screen");
		
		if (index < screenCount) {
			for (int i = items.size() - 1; i >= 0; i--) {
				IndexedItem item = (IndexedItem) items.get(i);
				if (item != null && item.index >= index) {
					item.index++;
				}
			}
		}
		if (sync) {
			dataManager.hasRecord(DataUris.SCREEN, index);
		} else {
			IndexUtils.increaseIndexes(
					dataManager.getContentResolver(), DataUris.SCREEN,
					index);
		}
		if (sync) {
			dataManager.insertRecord(DataUris.SCREEN, values);
		} else {
			dataManager.getContentResolver().insert(DataUris.SCREEN, values);
		}
		saveScreenCount(screens.size());
	}

	/**
	 * Rewrites every workspace field of the row with this id and reports true whatever the update
	 * affected.
	 */
	@Override
	public boolean updateItem(ItemInfo itemInfo) {
		boolean success = false;
		ContentValues values = new ContentValues();
		itemInfo.writeObject(values, "workspace");
		long id = itemInfo.id;
		dataManager.updateRecords(DataUris.WORKSPACE, values,
				"id=" + id, null);
		success = true;
		return success;
	}

	/**
	 * Fails when the position has no screen, or when addItemToModel refuses the item as a
	 * duplicate or as invalid. Unsaved items (id -1) get a new id before the model check. An unset
	 * orientation comes from the launcher host minus 1, which needs a host. Metrics are adjusted
	 * before the row is written.
	 */
	@Override
	public boolean addItemToScreen(ItemInfo itemInfo, int screen, int x, int y) {
		boolean success = false;
		itemInfo.screenId = getScreenId(screen);
		if (itemInfo.screenId == -1) {
			Log.d("ScreenModel", "add item failed, can not find screen " + screen);
			return success;			
		} 
		itemInfo.index = screen;
		itemInfo.cellX = x;
		itemInfo.cellY = y;
		if (itemInfo.id == -1L) {
			itemInfo.id = itemInfo.generateNewId();
		}
		if (!addItemToModel(itemInfo)) {
			Log.d("ScreenModel", "add item failed, item id " + itemInfo.id);
			return success;
		} 
		itemInfo.drawIndex = getNextDrawIndex(itemInfo.screenId);
		ContentValues values = new ContentValues();
		if (itemInfo.screenOrientation == -1) {
			itemInfo.screenOrientation = LauncherApplication.getLauncherHost().getOrientation() - 1;
		}
		adjustItemMetrics(itemInfo);
		itemInfo.writeObject(values, "workspace");
		dataManager.insertRecord(DataUris.WORKSPACE, values);
		if (itemInfo.itemType == 4) {
			LauncherApplication application = LauncherApplication.getInstance();
			LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) itemInfo;
			String pkgName = info.widgetIntent != null && info.widgetIntent.getComponent() != null
					? info.widgetIntent.getComponent().getPackageName()
					: (info.widgetIntent != null ? info.widgetIntent.getPackage() : null);
			// The statistics value is spanX, "X", spanY, for example "2X1"; the package comes from
			// the component when there is one, else from the intent's package.
			String value = String.valueOf(itemInfo.spanX) + "X" + String.valueOf(itemInfo.spanY);
			String type;
			// A negative widgetId picks between two codes depending on whether WidgetCache holds
			// the package; any other id uses the third.
			if (info.widgetId < 0) {
				if (WidgetCache.contains(application, pkgName))  {
					type = "w001";
				} else {
					type = "w002";
				}
			} else {
				type = "w003";
			}
			StatisticsUploader.sendStatRecord(application, type, pkgName, value);						
		}
		success = true;
		return success;
	}

	@Override
	public boolean resizeItemInWorkspace(ItemInfo itemInfo, int screenIndex, int x, int y, int spanX, int spanY) {
		boolean success = false;
		if (itemInfo.id == -1L) {
			success = false;
		} else {
			long screenId = 0;
			if (itemInfo.index != screenIndex) {
				screenId = getScreenId(screenIndex);
			} else {
				 screenId = itemInfo.screenId;	
			}
			if (screenId == -1) {
				Log.d("ScreenModel", "add item failed, can not find screen " + screenIndex);
				return success;
			} int nextDrawIndex = getNextDrawIndex(screenId);
			
			if (itemInfo.index != screenIndex) {
				itemInfo.screenId = screenId;
				itemInfo.index = screenIndex;
			}
			
			ContentValues values = new ContentValues();
			if (LauncherApplication.getLauncherHost() != null) {
				itemInfo.screenOrientation = LauncherApplication.getLauncherHost().getOrientation() - 1;
			} else {
				int orientation = LauncherApplication.getSettingsManager().getScreenSettings().getOrientation();
				if(orientation == 2) {
					return true;
				} else {
					itemInfo.screenOrientation = orientation;
				}
			}
			// 重置矩形区域位置
			itemInfo.pendingCellX = -1;
			itemInfo.pendingCellY = -1;
			adjustItemMetrics(itemInfo);
			itemInfo.move(values, x, y, spanX, spanY, nextDrawIndex);
			long id = itemInfo.id;
			dataManager.updateRecords(DataUris.WORKSPACE, values,
							"id=" + id, null);
			success = true;
		}
		return success;
	}
	
	@Override
	public boolean moveItemToScreen(ItemInfo itemInfo, long folderId, int index) {
		boolean success = false;
		Object object = folders.get(folderId);
		if (null != object && object instanceof UserFolderInfo) {
			if (itemInfo instanceof ShortcutInfo){
				UserFolderInfo folderInfo = (UserFolderInfo) object;
				ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
				shortcutInfo.index = index < 0 ? folderInfo.contents.size() : index;
				if (shortcutInfo.id == -1L) {
					shortcutInfo.id = shortcutInfo.generateNewId();
				}
				shortcutInfo.folderId = folderId;
				shortcutInfo.screenId = -1;
				ContentValues values = new ContentValues();
				values.put("folderId", folderId);
				shortcutInfo.writeObject(values, "folder");
				dataManager.insertRecord(DataUris.folderUri(false), values);
				success = true;
			}
		}
		return success;
	}

	@Override
	public boolean setItemVisibleOnScreen(ItemInfo itemInfo, long folderId, boolean sync) {
		boolean success = false;
		Object object = folders.get(folderId);
		if (null != object && object instanceof UserFolderInfo) {
			if (itemInfo instanceof ShortcutInfo){
				UserFolderInfo folderInfo = (UserFolderInfo) object;
				ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
				shortcutInfo.folderId = -1;
				String selArgs[] = new String[] {
					String.valueOf(folderInfo.id),
					String.valueOf(shortcutInfo.id) };
				dataManager.deleteRecordsWhere(
						DataUris.folderUri(false),
						"folderId=? and id =?",
						selArgs);
				success = true;
			}
		}
		return success;
	}

	@Override
	public boolean addItemsToScreen(ArrayList addList, long screenId) {
		boolean success = false;
		if (addList != null && addList.size() != 0) {
			Iterator iterator = addList.iterator();
			int index = 0;
			while (iterator.hasNext()) {
				ShortcutInfo info = (ShortcutInfo) iterator.next();
				success = moveItemToScreen(info, screenId, index);
				index++;
			}
		}
		return success;
	}
	
	@Override
	public void cancelLoad() {
		cancelled = true;
		if (loadTask != null) {
			loadTask.stop();
		}
	}

	@Override
	public void removeScreen(int screenIndex, boolean sync) {
		int screenCount = this.screens.size();
		int index = Math.min(screenIndex, screenCount);
		if (index >= 0 && index < screenCount) {
			if (screenInfoLoaded) {
				long screenId = ((ScreenInfo) this.screens.get(index)).screenId;
				IndexedItem.indexDel(this.screens, index);
				// delete information of Screen in Screen database
				String where = "idx=" + index;
				if (sync) {
					dataManager.deleteRecordsWhere(DataUris.SCREEN, where, null);
				} else {
					this.dataManager.getContentResolver().delete(DataUris.SCREEN, where, null);
				}
				// delete folder or shortcut in workspace database, which are on the page of index
				where = "screenId=" + screenId;
				if (sync) {
					dataManager.deleteRecordsWhere(DataUris.WORKSPACE, where, null);
				} else {
					this.dataManager.getContentResolver().delete(DataUris.WORKSPACE, where, null);
				}
				// delete folder records in container database
				ArrayList list = new ArrayList();
				// delete items in object list: folders
				for (Map.Entry  entry : (Set<Map.Entry>) folders.entrySet()) {
					long key = ((Long)entry.getKey()).longValue();
					FolderInfo folderInfo = (FolderInfo) entry.getValue();
					if (folderInfo != null && index == folderInfo.index) {
						list.add(key);
					}
				}
				for (int i = 0, size = list.size(); i < size; i++) {
					Long folderId = (Long) list.get(i);					
					FolderInfo folderInfo = (FolderInfo) folders.remove(folderId);
					if (null != folderInfo) {
						String wherecause = "folderId=" + String.valueOf(folderInfo.id);
						if (sync) {
							dataManager.deleteRecordsWhere(DataUris.folderUri(false), wherecause, null);
						} else {
							this.dataManager.getContentResolver().delete(DataUris.folderUri(false), wherecause, null);
						}
					}
				}				
				list.clear();
				// delete items in object list: items
				for (int i = items.size() - 1; i >= 0; i--) {
					IndexedItem itemInfo = (IndexedItem) items.get(i);
					if (itemInfo != null && index == itemInfo.index) {						
						items.remove(i);						
					} else {
						if (itemInfo != null && itemInfo.index > index) {
							itemInfo.index--;
						}
					}
				}				
				// update other data in screen database
				if (sync) {
					dataManager.deleteRecords(DataUris.SCREEN, index, "",
							"idx");
				} else {
					IndexUtils.decreaseIndexes(
						this.dataManager.getContentResolver(), DataUris.SCREEN,
						index, "", "idx");
				}
			}	
			saveScreenCount(this.screens.size());
		}
	}	
	
	@Override
	public boolean removeItemFromWorkspace(ItemInfo itemInfo) {
		boolean success = false;
		long id = itemInfo.id;
		removeItemFromModel(itemInfo);
		switch (itemInfo.itemType) {
		case 2:
			UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
			dataManager.deleteRecordsWhere(DataUris.folderUri(false),
					"folderId=" + String.valueOf(folderInfo.id),
					null);
			break;
		default:
			break;
		}
		dataManager.deleteRecordsWhere(DataUris.WORKSPACE, "id"
				+ "=" + id, null);
		success = true;
		return success;
	}

	@Override
	public boolean removeItemsFromScreen(ArrayList removeList, long folderId) {
		boolean success = false;
		if (removeList != null && removeList.size() != 0) {
			Iterator iterator = removeList.iterator();
			while (iterator.hasNext()) {
				ShortcutInfo info = (ShortcutInfo) iterator.next();
				success = setItemVisibleOnScreen(info, folderId, false);
			}
		}	
		return success;
	}

	/**
	 * Returns the size even before screen info has loaded, and only logs in that case.
	 */
	public int getScreenCount() {
		if (!screenInfoLoaded) {
			Log.d("ScreenModel", "not load screen info yet!!!");
		}
		return screens.size();
	}
	
}
