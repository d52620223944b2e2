/*
 * Dialog button handler that removes one theme package from ThemeSettings. If the list still holds
 * themes, it also clears that package's cache and refreshes the list.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.DialogInterface;
import android.view.View;

import com.elrilia.theme.core.zip.ThemeSettings;

class ThemeInstallDialogListener implements DialogInterface.OnClickListener {
	final ThemeListView listView;
	final String themePackage;

	ThemeInstallDialogListener(ThemeListView themeListView, String themePackage) {
		this.listView = themeListView;
		this.themePackage = themePackage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ThemeSettings.getInstance(listView.context).removeTheme(themePackage);
		if (listView.themes != null && listView.themes.size() > 0) {
			// The list is hidden while it refreshes and shown again afterward.
			listView.setVisibility(View.GONE);
			ThemeCacheManager.getInstance(listView.context.getApplicationContext()).clearCache(themePackage);
			listView.refresh();
			listView.setVisibility(View.VISIBLE);
		}
	}
}
