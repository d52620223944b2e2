/*
 * Keeps the in-memory list of installed apps, plus change lists of the apps added, removed and
 * updated. Package events change the list under this object's monitor and append to the change
 * lists, which the get*Apps methods hand over once each. Static helpers read the appdrawer and
 * folder tables into maps keyed by flattened component name. The visibility and removal methods
 * write appdrawer and apphide rows at once, through the resolver they are given.
 */
package com.elrilia.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's list of installed apps: the apps of each package as ShortcutInfo, with the apps
 * added, removed and updated since the changes were last read. Visibility changes are written to
 * the appdrawer table.
 */
class DataHelper {

	final AppIconCache iconCache;

	/**
	 * Guarded by this object's monitor; callers get copies from getShortcuts.
	 */
	private final ArrayList shortcuts = new ArrayList();

	/**
	 * Each change list is replaced, not cleared, when it is drained, so a list already handed out
	 * is not changed afterwards.
	 */
	private ArrayList added = new ArrayList();
	private ArrayList removed = new ArrayList();
	private ArrayList updated = new ArrayList();

	DataHelper(AppIconCache iconCache) {
		this.iconCache = iconCache;
	}

	private ShortcutInfo find(ComponentName cn) {
		for (Object obj : shortcuts) {
			ShortcutInfo info = (ShortcutInfo) obj;
			if (cn != null && cn.equals(info.componentName)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Adds the app unless its activity is in the list already.
	 */
	synchronized void addApp(ShortcutInfo info) {
		// Duplicates are dropped, so loading all apps again after package events adds only the
		// activities that are new.
		if (find(info.componentName) != null) {
			return;
		}
		shortcuts.add(info);
		added.add(info);
	}

	/**
	 * Adds the launcher activities of a package.
	 * 
	 * @param clearFirst forget the apps counted as added before this package
	 */
	synchronized void addPackage(Context context, String packageName, boolean clearFirst) {
		if (clearFirst) {
			// Additions not yet drained are discarded here, before the package is queried.
			added = new ArrayList();
		}
		List activities = IconDbCache.queryLauncherActivities(context, packageName);
		if (activities == null) {
			return;
		}
		for (Object obj : activities) {
			ShortcutInfo info = new ShortcutInfo();
			info.setAppInfo((ResolveInfo) obj, iconCache);
			addApp(info);
		}
	}

	/**
	 * Brings the apps of a package in line with its launcher activities: new ones are added, gone
	 * ones removed, the others read again.
	 */
	synchronized void updatePackage(Context context, String packageName) {
		List activities = IconDbCache.queryLauncherActivities(context, packageName);
		ArrayList current = new ArrayList();
		if (activities != null) {
			for (Object obj : activities) {
				ResolveInfo resolveInfo = (ResolveInfo) obj;
				ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				current.add(cn);
				ShortcutInfo info = find(cn);
				if (info == null) {
					info = new ShortcutInfo();
					info.setAppInfo(resolveInfo, iconCache);
					addApp(info);
				} else {
					// A known activity keeps its object. Its cached icon, its icon and its title
					// are cleared before setAppInfo runs on it again, and the same object is
					// reported as updated.
					iconCache.removeIcon(cn);
					info.setIcon(null);
					info.title = null;
					info.setAppInfo(resolveInfo, iconCache);
					updated.add(info);
				}
			}
		}
		// Walks backwards so that remove(i) skips nothing. Example: the package had activities A
		// and B and now lists only A; A was updated above, and B is removed here and reported. A
		// null activity list removes every app of the package.
		for (int i = shortcuts.size() - 1; i >= 0; i--) {
			ShortcutInfo info = (ShortcutInfo) shortcuts.get(i);
			if (info.componentName != null && packageName.equals(info.componentName.getPackageName())
					&& !current.contains(info.componentName)) {
				shortcuts.remove(i);
				removed.add(info);
			}
		}
	}

	void onPackageChanged(Context context, String packageName) {
		updatePackage(context, packageName);
	}

	/**
	 * Removes the apps of a package.
	 * 
	 * @param deleteRows also delete their appdrawer rows
	 * @return whether the package had apps in the list
	 */
	synchronized boolean removePackage(String packageName, boolean deleteRows, ContentResolver resolver) {
		boolean found = false;
		// Removes all of the package's apps without asking the package manager, walking backwards
		// so that removal skips nothing.
		for (int i = shortcuts.size() - 1; i >= 0; i--) {
			ShortcutInfo info = (ShortcutInfo) shortcuts.get(i);
			if (info.componentName != null && packageName.equals(info.componentName.getPackageName())) {
				shortcuts.remove(i);
				removed.add(info);
				found = true;
				if (deleteRows) {
					deleteRow(info, resolver);
				}
			}
		}
		return found;
	}

	synchronized ArrayList getAddedApps() {
		// Hands over the list and starts an empty one, so each addition is returned once; the
		// removed and updated lists below work the same way.
		ArrayList result = added;
		added = new ArrayList();
		return result;
	}

	synchronized ArrayList getRemovedApps() {
		ArrayList result = removed;
		removed = new ArrayList();
		return result;
	}

	synchronized ArrayList getUpdatedApps() {
		ArrayList result = updated;
		updated = new ArrayList();
		return result;
	}

	synchronized List getShortcuts() {
		// A copy made under the monitor; the ShortcutInfo objects inside are shared, not copied.
		return new ArrayList(shortcuts);
	}

	/**
	 * The drawer's folders as stored in the appdrawer table.
	 */
	List getFolders() {
		ArrayList result = new ArrayList();
		// Only rows with itemType 2 become folders, read in idx order on the calling thread.
		Cursor cursor = LauncherApplication.getContext().getContentResolver().query(DataUris.APPDRAWER, null,
				"itemType=?", new String[] { "2" }, "idx ASC");
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				UserFolderInfo folder = new UserFolderInfo();
				folder.readObject(cursor, "appdrawer");
				result.add(folder);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	private static String[] intentArgs(ShortcutInfo info) {
		// Rows are matched by the intent in toUri(0) form, so only rows stored in that same form
		// are touched.
		return new String[] { info.intent != null ? info.intent.toUri(0) : "" };
	}

	/**
	 * Shows or hides the app in the drawer and stores the flag in its appdrawer row; a hidden app
	 * is also listed in apphide, which the drawer reads when it loads.
	 */
	void updateShortcut(ShortcutInfo info, ContentResolver resolver, boolean visible) {
		// The in-memory flag is set first, whether or not any row matches.
		info.visible = visible;
		ContentValues values = new ContentValues();
		values.put("isExist", visible ? 1 : 0);
		resolver.update(DataUris.APPDRAWER, values, "intent=?", intentArgs(info));
		// The apphide row is always deleted and is inserted again only when hiding, so repeated
		// hides leave one row and showing the app removes it.
		resolver.delete(DataUris.APPHIDE, "intent=?", intentArgs(info));
		if (!visible) {
			ContentValues hidden = new ContentValues();
			hidden.put("intent", intentArgs(info)[0]);
			resolver.insert(DataUris.APPHIDE, hidden);
		}
	}

	void updateShortcuts(List list, ContentResolver resolver, boolean visible) {
		if (list == null) {
			return;
		}
		for (Object obj : list) {
			if (obj instanceof ShortcutInfo) {
				updateShortcut((ShortcutInfo) obj, resolver, visible);
			}
		}
	}

	void updateListVisibility(List list, ContentResolver resolver, boolean visible) {
		updateShortcuts(list, resolver, visible);
	}

	/**
	 * Takes the app out of the list and deletes its appdrawer row.
	 * 
	 * @param report count it among the removed apps
	 */
	synchronized void removeShortcut(ShortcutInfo info, ContentResolver resolver, boolean report) {
		// remove relies on equals; an item that is not in the list still has its row deleted.
		shortcuts.remove(info);
		if (report) {
			removed.add(info);
		}
		deleteRow(info, resolver);
	}

	private static void deleteRow(ShortcutInfo info, ContentResolver resolver) {
		resolver.delete(DataUris.APPDRAWER, "intent=?", intentArgs(info));
	}

	private static HashMap loadMap(ContentResolver resolver, Uri uri, String dataName, boolean folder) {
		HashMap map = new HashMap();
		// The folder table is filtered to rows with itemType 1; the appdrawer table is read whole.
		Cursor cursor = folder ? resolver.query(uri, null, "itemType=?", new String[] { "1" }, null)
				: resolver.query(uri, null, null, null, null);
		if (cursor == null) {
			return map;
		}
		try {
			while (cursor.moveToNext()) {
				ShortcutInfo info = new ShortcutInfo();
				info.readObject(cursor, dataName);
				// Keyed by flattenToString, so a later row for the same activity replaces an
				// earlier one; rows without a component are dropped.
				if (info.componentName != null) {
					map.put(info.componentName.flattenToString(), info);
				}
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	/**
	 * The drawer's stored apps by activity.
	 */
	static HashMap loadShortcutMap(ContentResolver resolver) {
		return loadMap(resolver, DataUris.APPDRAWER, "appdrawer", false);
	}

	/**
	 * The apps stored in folders by activity.
	 */
	static HashMap loadFolderMap(ContentResolver resolver) {
		return loadMap(resolver, DataUris.FOLDER, "folder", true);
	}

	static ShortcutInfo lookup(HashMap map, ComponentName cn) {
		// The key must be built with flattenToString, as in loadMap; a null map or a null
		// component gives null.
		if (map == null || cn == null) {
			return null;
		}
		return (ShortcutInfo) map.get(cn.flattenToString());
	}
}
