/*
 * Turns a map of classification ids to shortcut lists into classify folders in the app drawer. For
 * each entry it reuses the folder whose title equals the classification name or creates a new
 * classify folder. It then moves the shortcuts into that folder, updates the grid adapter when one
 * exists, updates AppdrawerItemManager, and finally records the shortcuts with FolderDataManager
 * under the folder id.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import android.content.Context;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppDrawerClassifyManager extends AppClassifyManager {

	@Override
	protected void createClassifyFolders(Context context,
																												HashMap shortcuts) {
		AppdrawerItemManager itemManger = AppdrawerItemManager.getInstance();
		Appdrawer3D appdrawer = (Appdrawer3D) LauncherApplication.getLauncherHost().getLayer(306);
		// The adapter may be null; every adapter step below is then skipped and only the data
		// managers change.
		AppDrawerAdapter adapter = (AppDrawerAdapter) appdrawer.appGridView.getAdapter();
		Iterator iterator = shortcuts.keySet().iterator();
		while (iterator.hasNext()) {
			// Keys must be Integer, and each value must be a List of ShortcutInfo that is also an
			// ArrayList, because of the cast passed to FolderDataManager.
			int classify = ((Integer) iterator.next()).intValue();
			String folderName = getClassifyName(context, classify);
			List shortcutsList = (List) shortcuts.get(Integer.valueOf(classify));
			// Matching is by title, so a folder with the classification name is filled instead of
			// creating a second one.
			UserFolderInfo folderInfo = itemManger.findFolderByTitle(folderName);
			boolean isExist = true;
			if (folderInfo == null) {
				folderInfo = new UserFolderInfo();
				folderInfo.title = folderName;
				folderInfo.isClassifyFolder = true;
				folderInfo.hasTitle = true;
				isExist = false;
			}

			Iterator shortcutIterator = shortcutsList.iterator();
			while (shortcutIterator.hasNext()) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) shortcutIterator.next();
				folderInfo.add(shortcutInfo);
				if (adapter != null) {
					adapter.remove(shortcutInfo);
					adapter.addShortcut(shortcutInfo);
				}
			}

			// A new folder is inserted on the drawer's current page and at index 0 in the item
			// manager; for an existing one the shortcuts are instead deleted from the item
			// manager's list.
			if (!isExist) {
				if (adapter != null) {
					adapter.insert(folderInfo, appdrawer.getCurrentPage());
				}
				itemManger.insertFolder(folderInfo, 0);
			} else {
				itemManger.deleteShortcuts(shortcutsList);
			}
			FolderDataManager.getInstance().addShortcuts(
				1, folderInfo.id,
				(ArrayList) shortcutsList);
		}

	}

}
