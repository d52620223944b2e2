/*
 * Handles theme-apply broadcasts that carry either of two action strings. For type 1 it applies
 * the named theme package unless the broadcast names a different launcher, and shows a short toast
 * instead when that package is already the current theme.
 */
package com.elrilia.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.themeManager.ThemeOperationReceiver;

/**
 * 接收mytheme应用主题的广播
 */
public class MyThemeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String extraLauncherPkg = intent.getStringExtra("launcher_pkgname");

		// A missing extra gives -1, which falls to the default branch, so nothing happens.
		int type = intent.getIntExtra("type", -1);
		String pkgName = intent.getStringExtra("pkgname");
		if ("com.gau.go.launcherex.MyThemes.mythemeaction".equals(action) ||
				"com.gau.go.launcherex.MyThemes.mythemeaction_screenedit".equals(action)) {
			switch (type) {
			case 1:
				try {
					// 只处理指定给本桌面的通知
					if (extraLauncherPkg != null && !extraLauncherPkg.equals(context.getPackageName())) {
						break;
					}
					// A null pkgname makes equals in applyTheme throw, and the catch below absorbs
					// that, so the broadcast is dropped.
					applyTheme(context, pkgName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void applyTheme(Context context, String pkgName) {
		String cur = ThemeManager.getInstance().getCurrentThemePackage();
		if (!pkgName.equals(cur)) {
			ThemeOperationReceiver.applyTheme(context, pkgName);
		} else {
			Toast.makeText(context, R.string.theme_already_using, Toast.LENGTH_SHORT).show();
		}
	}

}
