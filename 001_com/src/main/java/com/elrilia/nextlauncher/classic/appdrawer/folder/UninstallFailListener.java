/*
 * Runs when OK is pressed on the uninstall-failure dialog and removes the item from the drawer. It
 * drops the first adapter entry with the same id, then removes the item's view by intent
 * component, else by component name, else by id. It cleans up that view, deletes the shortcut from
 * the item manager and refreshes the grid. If layer 2 is null, nothing is removed.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import android.content.DialogInterface;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

/**
 * 卸载失败消息
 * 
 */
class UninstallFailListener implements DialogInterface.OnClickListener {
	final UninstallClickHandler owner;

	UninstallFailListener(UninstallClickHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// remove failed uninstall item
		AppDrawerLog.debug(this.getClass(), "onClick",
				"Remove uninstall failed item = " + owner.item);

		// UninstallClickHandler shows this dialog only for ShortcutInfo items, so the cast
		// matches.
		ShortcutInfo shortcutInfo = (ShortcutInfo) owner.item;
		Appdrawer2D appDraw = (Appdrawer2D) LauncherApplication.getLauncherHost()
				.getLayer(2);
		if (appDraw != null) {
			AppdrawerGridViewAdapter mViewAdapter = (AppdrawerGridViewAdapter) appDraw.getAdapter();

			// Stops after the first id match, so only one entry is removed.
			for (int i = 0; i < mViewAdapter.getCount(); i++) {
				ItemInfo item = (ItemInfo) mViewAdapter.getItem(i);
				if (shortcutInfo.id == item.id) {
					mViewAdapter.remove(item);
					break;
				}
			}
			GLView child = null;
			Intent intent = shortcutInfo.intent;
			if (intent != null) {
				// The intent's component is tried before componentName; componentName is used only
				// when the intent or its component is null.
				if (intent.getComponent() != null) {
					child = mViewAdapter.removeView(intent.getComponent().toString());
				}else if(shortcutInfo.componentName!=null){
					child = mViewAdapter.removeView(shortcutInfo.componentName.toString());
				}
			}
			else if(shortcutInfo.componentName!=null){
				child = mViewAdapter.removeView(shortcutInfo.componentName.toString());
			}

			// Also covers the case where a component key was tried but found no view.
			if (child == null) {
				child = mViewAdapter.removeView(String.valueOf(shortcutInfo.id));
			}
			if (child != null) {
				child.cleanup();
			}
			AppdrawerItemManager.getInstance().deleteShortcut(shortcutInfo);
			appDraw.refreshGrid(false);
		}
	}
}
