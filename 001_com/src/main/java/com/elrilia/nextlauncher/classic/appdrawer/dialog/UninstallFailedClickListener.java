/*
 * Drops a shortcut whose uninstall failed from the app drawer once the dialog is clicked. It
 * removes the matching entry from the grid adapter, removes and cleans up its view, removes it
 * from AppItemManager and refreshes the dock state; if the drawer layer is absent it does nothing.
 */
package com.elrilia.nextlauncher.classic.appdrawer.dialog;

import android.content.DialogInterface;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppItemManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class UninstallFailedClickListener implements DialogInterface.OnClickListener {

	final IconModel owner;

	UninstallFailedClickListener(IconModel model) {
		owner = model;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppDrawerLog.debug(getClass(), "onClick", "Remove uninstall failed item = "
				+ owner.item);
		// The dialog's item must be a ShortcutInfo, or this cast throws.
		ShortcutInfo info = (ShortcutInfo) owner.item;
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		if (appdrawer == null) {
			return;
		}
		AppdrawerGridViewAdapter adapter = (AppdrawerGridViewAdapter) appdrawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ItemInfo item = (ItemInfo) adapter.getItem(i);
			// Entries match by id. The loop stops at the first match, because removing shifts
			// later items and lowers the count.
			if (info.id == item.id) {
				adapter.remove(item);
				break;
			}
		}
		// find the item's view and release it
		GLView targetView = null;
		// The view key is the intent's component string, else componentName; if neither finds a
		// view, the id string is tried below.
		if (info.intent != null) {
			if (info.intent.getComponent() != null) {
				targetView = adapter.removeView(info.intent.getComponent()
						.toString());
			} else if (info.componentName != null) {
				targetView = adapter.removeView(info.componentName.toString());
			}
		} else if (info.componentName != null) {
			targetView = adapter.removeView(info.componentName.toString());
		}
		if (targetView == null) {
			targetView = adapter.removeView(String.valueOf(info.id));
		}
		// The view is cleaned up only when one of the keys found it.
		if (targetView != null) {
			targetView.cleanup();
		}
		AppItemManager.getInstance().removeItem(info);
		appdrawer.updateDockState(false);
	}
}
