/*
 * Dialog button handler that starts a download of the given theme's package with its download URL
 * and name, whichever button was pressed.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

import com.elrilia.theme.Theme;

class UpgradeClickListener implements DialogInterface.OnClickListener {
	final ThemeAdapter adapter;
	final Theme theme;

	UpgradeClickListener(ThemeAdapter themeAdapter, Theme theme) {
		this.adapter = themeAdapter;
		this.theme = theme;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.startAppDownload(adapter.context, theme.getPackageName(), theme.getDownUrl(), theme.getName());
	}
}
