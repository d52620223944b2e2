/*
 * Handles broadcasts from a theme store. An apply request either starts a download for a theme
 * that needs an upgrade, starts a purchase, or applies the theme. A purchase-success notice
 * applies the purchased theme directly. A super theme is applied through SuperThemeHelper, while
 * any other theme is passed to the launcher activity that ModelFlags.getModel() selects, as an
 * intent carrying action code 1 and the package name.
 */
package com.elrilia.framework;

import com.elrilia.util.AppUtils;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.wallpaper.theme.SuperThemeHelper;
import com.elrilia.theme.Theme;
import com.elrilia.util.ThemePayUtils;

import java.util.List;

/**
 * 接收应用主题商店发出的广播
 * 
 */
public class ThemeStoreReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// NEW_THEME is matched only so that it falls through with no action.
		if (action.equals("com.elrilia.nextlauncher.NEW_THEME")) {
			// 新主题广播不做处理
		} else if (action.equals("com.elrilia.nextlauncher.APPLY_THEME")) {
			final String pkg = intent
					.getStringExtra("theme_package");
			intent.getStringExtra("store_package");

			Theme theme = ThemeManager.getInstance().getTheme(pkg);

			Intent i = new Intent(
					"com.elrilia.nextlauncher.theme.INAPPBILLING");
			// Lists the activities that answer the in-app billing action; if one belongs to the
			// requested theme package, that theme's config is loaded before the purchase check
			// below, and the search stops at the first match.
			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(
							i,
							PackageManager.GET_RESOLVED_FILTER);
			for (ResolveInfo app : apps) {
				if (app.activityInfo.packageName.toString().equals(pkg)) {

					ThemePayUtils.loadThemeConfig(theme, context);
					break;
				}
			}
			// Order matters here: a theme that needs an upgrade is downloaded and nothing else
			// happens. A purchase is attempted only when no upgrade is needed, and the theme is
			// applied only when startPurchase returns false.
			if (theme.isNeedUpgrade()) {
				AppUtils.startAppDownload(context,
						theme.getPackageName(), theme.getDownUrl(),
						theme.getName());
			} else if (!ThemePayUtils.startPurchase(context, theme)) {
				if (theme.isSuperTheme()) {
					Intent gLauncher = new Intent(context,
							LauncherActivity.class);
					try {

						// NEW_TASK is needed because a receiver's Context is not an Activity.
						gLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(gLauncher);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// The launcher is brought forward first and the super theme applied after; a
					// missing activity is only logged and does not stop the apply.
					SuperThemeHelper.applyTheme(context, pkg);
				} else {
					Intent intentReload = new Intent();

					// The scene activity is used when ModelFlags.getModel() is true, and the plain
					// launcher activity otherwise.
					intentReload.setClass(context,
							ModelFlags.getModel() ? LauncherSceneActivity.class
									: LauncherActivity.class);

					intentReload
							.putExtra("com.elrilia.nextlauncher.intentaction.action",
									1);
					intentReload.putExtra("com.elrilia.nextlauncher.intentaction.package", pkg);
					try {
						intentReload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentReload);
					} catch (ActivityNotFoundException e) {
						// If the launcher activity cannot be started, a message with code 212 is
						// posted through LauncherApplication instead.
						LauncherApplication.sendMessage(
								-1, this,
								212,
								0, new Object[0]);
					}

				}
				// Sent only on the apply path, never after a download or a started purchase.
				context.sendBroadcast(new Intent(
						"com.elrilia.nextlauncher.APPLY_THEME_RESULT"));
			}
		} else if (action
				.equals("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS")) {
			String pkg = intent
					.getStringExtra("extra_purchase_theme_package_name");
			// Defaults to false and is forwarded to the launcher as an extra; the super-theme path
			// does not use it.
			boolean reload = intent.getBooleanExtra(
					"extra_purchase_theme_package_name_reload",
					false);
			Theme theme = ThemeManager.getInstance().getTheme(pkg);
			if (theme.isSuperTheme()) {
				SuperThemeHelper.applyTheme(context, pkg);
			} else {
				Intent intentreload = new Intent();
				intentreload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (ModelFlags.getModel()) {
					intentreload
							.setClass(context, LauncherSceneActivity.class);
				} else {
					intentreload.setClass(context, LauncherActivity.class);
				}
				intentreload.putExtra(
						"com.elrilia.nextlauncher.intentaction.action",
						1);
				intentreload.putExtra("com.elrilia.nextlauncher.intentaction.package", pkg);
				intentreload.putExtra("com.elrilia.nextlauncher.intentaction.reload",
						reload);
				context.startActivity(intentreload);
			}
			context.sendBroadcast(new Intent(
					"com.elrilia.nextlauncher.APPLY_THEME_RESULT"));
		}

	}
}
