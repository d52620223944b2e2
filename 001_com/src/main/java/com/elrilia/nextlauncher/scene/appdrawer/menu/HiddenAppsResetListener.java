/*
 * Runs after password verification for the hidden-apps item: onReset shows the hidden apps with
 * the item manager's current shortcut list, the same call the controller makes when no password is
 * enabled.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.password.ResetListener;

import java.util.List;

class HiddenAppsResetListener implements ResetListener {
	final AppDrawerMenuController owner;

	HiddenAppsResetListener(AppDrawerMenuController managerDisposeMenu) {
		owner = managerDisposeMenu;
	}

	@Override
	public void onReset() {
		List datas = AppdrawerItemManager.getInstance()
				.getShortcutList();
		LayerManager.getInstance().showHiddenApps(datas);
	}
}
