/*
 * Builds app drawer item lists and orders them by one of four sort types: title (0), install time
 * (1), launch count (2) or exist time (3). The comparison itself is delegated to ItemComparator,
 * which is given a getter name and an order string such as "ASC" or "DESC". getSortedApps flattens
 * folder contents into one shortcut list. buildSortedAppList keeps folders ahead of shortcuts and
 * moves a placeholder shortcut to the very front. getSortedItems maps an operation type onto a
 * sort type and order, and one shared instance is created lazily.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.RecentAppInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.List;

public class AppdrawerSortManager {
    private static AppdrawerSortManager instance;
    
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static AppdrawerSortManager getInstance() {
        if (instance == null) {
            synchronized (AppdrawerSortManager.class) {
                if (instance == null) {
                    instance = new AppdrawerSortManager();
                }
            }
        }
        return instance;
    }
    

    private AppdrawerSortManager() {
        AppDrawerLog.debug(this.getClass(), "AppdrawerSortManager", "new()");
    }

    /**
     * @param list
     * @param sortType
     * @param order
     */
    public void sortList(List list, int sortType, String order) {
        // A sortType outside 0 to 3 leaves the list in its current order, and order is passed
        // through unchanged.
        switch (sortType) {
        case 0:
            ItemComparator.sortByText(list,
                    "getTitle", null, null, order);
            break;
        case 1:
            ItemComparator.sortByTime(list,
                    "getInstallDatetime", null, null, order);
            break;
        // Launch counts are first copied from the recent-app manager onto shortcuts whose intents
        // match under Intent.filterEquals. Shortcuts with no match keep their existing
        // launchCount, and if two recent entries match one shortcut, the later entry wins. Every
        // element must be a ShortcutInfo or the cast throws ClassCastException.
        case 2:
            //合并启动次数
            List appList = LauncherApplication.getRecentAppManager().getRecentApps();
            for (Object o : appList) {
                RecentAppInfo appInfo = (RecentAppInfo) o;
                for (Object obj : list) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
                    if (shortcutInfo.intent.filterEquals(appInfo.intent)) {
                        shortcutInfo.launchCount = appInfo.launchCount;
                    }
                }
            }  
            
            //开始排序
            ItemComparator.sortByNumber(list,
                    "getLaunchCount", null, null, order);
            break;
        case 3:
            ItemComparator.sortByTime(list,
                    "getExistDateTime", null, null, order);
            break;
        }
    }
    
    /**
     * 返回的list中包含文件夹中的应用
     * @return
     */
    public List getSortedApps(int sortType, String order) {
        AppdrawerItemManager itemManager = AppdrawerItemManager.getInstance();
        List shortList = itemManager.getAllItems();
        // Iterating over an ArrayList copy means later changes to the manager's list do not
        // disturb this loop.
        List items = new ArrayList(shortList);
        List list = new ArrayList();
        // Each folder is replaced by its contents, so the result holds shortcuts only and items of
        // any other type are dropped; for example [A, Folder{B,C}, D] becomes [A, B, C, D] before
        // sorting.
        for (Object o : items) {
            if (o instanceof ShortcutInfo) {
                list.add((ShortcutInfo) o);
            } else if (o instanceof UserFolderInfo) {
                ArrayList fi = ((UserFolderInfo)o).contents;
                for (Object item : fi) {
                    list.add((ShortcutInfo) item);
                }
            }
        }
        
        // A null order returns the flattened list unsorted.
        if (order != null) {
        	sortList(list, sortType, order);
        }
        
        return list;
    }

    public List getSortedShortcuts(int sortType, String order) {
        AppdrawerItemManager itemManager = AppdrawerItemManager.getInstance();
        // No copy is made, so the sort reorders the very list object that getShortcutList
        // returned.
        List list = itemManager.getShortcutList();
        AppdrawerSortManager sortManager = AppdrawerSortManager.getInstance();
        if (order != null) {
        	sortManager.sortList(list, sortType, order);
        }
        
        return list;
    }

    /**
     * @param operType
     * @return
     */
    public ArrayList getSortedItems(int operType) {
        // Defaults to title ascending; operType 2 gives launch count ascending and 3 gives launch
        // count descending, so operType 3 calls buildSortedAppList(2, "DESC").
        int sortType = 0;
        String order = "ASC";
        switch (operType) {
        case 2: {
            sortType = 2;
            order = "ASC";
            break;
        }
        case 3: {
            sortType = 2;
            order = "DESC";
            break;
        }
        default: {
            break;
        }
        }
        return buildSortedAppList(sortType, order);
    }

    /**
     * @param sortType
     * @param order
     */
    public ArrayList buildSortedAppList(int sortType, String order) {
        AppdrawerItemManager itemManager = AppdrawerItemManager.getInstance();
        ArrayList itemList = new ArrayList();
        
        List shortList = itemManager.getAllItems();
        final List foldersTemp = new ArrayList();;
        final List<ShortcutInfo> shortcutsTemp = new ArrayList<ShortcutInfo>();;
        
        for (Object item : shortList) {
            if (item instanceof UserFolderInfo) {
                foldersTemp.add((UserFolderInfo) item);
            } else if (item instanceof ShortcutInfo) {
                shortcutsTemp.add((ShortcutInfo) item);
            }
        }
        
        // Folders and shortcuts are sorted separately and folders are added first, so folders
        // precede shortcuts whatever the sort.
        this.sortFolders(foldersTemp, sortType, order);
        this.sortList(shortcutsTemp, sortType, order);
        itemList.addAll(foldersTemp);
        ShortcutInfo dualPlaceHolderInfo = null;
        for (ShortcutInfo info : shortcutsTemp) {
        	itemList.add(info);
        	// index is the list position at the moment of adding, that is, size minus one.
        	info.index = itemList.size() - 1;
        	// A shortcut with this intent action is flagged, copied and taken out of the list; if
        	// several match, only the last copy is kept.
        	if ("com.dianxinos.optimizer.duplay.action.DUPLAY".equals(info.intent.getAction())) {
        		info.isPlaceHolder = true;
        		dualPlaceHolderInfo = new ShortcutInfo(info);
        		itemList.remove(info);
        	}
        }
        // 占位应用放到最前面
		if (dualPlaceHolderInfo != null) {
			// Inserting at 0 puts the placeholder ahead of the folders as well.
			itemList.add(0, dualPlaceHolderInfo);
		}
        return itemList;
    }

    /**
     * @param list
     * @param sortType
     * @param order
     */
    public void resortList(List list, int sortType, String order) {
        // Because this goes through sortList, sort type 2 also merges launch counts here.
        sortList(list, sortType, order);
    }
    
    /**
     * @param folders
     * @param sortType
     * @param order
     */
    public void sortFolders(List folders, int sortType, String order) {
    	// Only types 0 and 1 reorder folders, type 1 using creation time rather than install time;
    	// for types 2 and 3 folders keep the order getAllItems gave.
    	switch (sortType) {
    	case 0:
    		ItemComparator.sortByText(folders,
    				"getTitle", null, null, order);
    		break;
    	case 1:
    		ItemComparator.sortByTime(folders, 
    				"getCreateDateTime", null, null, order);
    	}
    }
}
