/*
 * Applies the full-screen preference to its window, then shows a themed dialog that offers to buy
 * the launcher. The buy button and cancellation are handled by BuyClickListener and
 * NoPayCancelListener, which both receive this activity. resetDefaultHome checks whether this
 * package holds a preferred home activity. If it does, it enables LauncherAliasActivity, launches
 * the home intent, and then sets the alias back to its default enabled state.
 */
package com.elrilia.nextlauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

import java.util.ArrayList;
import java.util.List;

public class NoPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EffectPrefs pref = LauncherApplication.getSettingsManager().getEffectPrefs();
		if (pref.isFullScreen()) {
			// The window's full-screen flag is set or cleared to follow the effect preference.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!pref.isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		showBuyDialog();
	}

	private void showBuyDialog() {
		Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		// A resource id of 0 means the dialog shows no icon.
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.application_name));
		String tips = res.getString(R.string.buy_launcher_tips);
		String buy = res.getString(R.string.buy_launcher);
		res.getString(R.string.cancel);
		builder.setMessage(tips);
		builder.setPositiveButton(buy, new BuyClickListener(this));
		// Back or an outside touch cancels the dialog, which runs NoPayCancelListener.
		builder.setCancelable(true);
		builder.setOnCancelListener(new NoPayCancelListener(this));
		builder.show();
	}

	final void resetDefaultHome() {
		// Any Throwable, including a missing permission, is swallowed, and the home setting is
		// then left alone.
		try {
			String home = findPreferredHomePackage(this);
			if (home != null && home.equals(getPackageName())) {
				restoreHomeLauncher();
			}
		} catch (Throwable e) {
		}
	}

	private void restoreHomeLauncher() {
		PackageManager manager = getPackageManager();

		ComponentName aliasComponent = new ComponentName(this, LauncherAliasActivity.class);
		// DONT_KILL_APP keeps this process alive while the component state changes.
		manager.setComponentEnabledSetting(aliasComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		        PackageManager.DONT_KILL_APP);

		Intent getHome = new Intent(Intent.ACTION_MAIN);
		getHome.addCategory(Intent.CATEGORY_HOME);
		startActivity(getHome);

		// Sets the alias back to its manifest state right after the home intent is sent.
		manager.setComponentEnabledSetting(aliasComponent, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
		        PackageManager.DONT_KILL_APP);
	}

	private static String findPreferredHomePackage(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList<IntentFilter> preferredFilters = new ArrayList<IntentFilter>();
		ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();
		// A null package name collects the preferred activities of all packages, not only home
		// filters.
		pm.getPreferredActivities(preferredFilters, componentNames, null);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
		int resolveSize = resolves.size();
		int componentSize = componentNames.size();
		// Returns the first home-capable package, in queryIntentActivities order, that also owns
		// any preferred activity. If the home activities are A and B and only B has a preferred
		// entry, B is returned. If no package matches, the result is null.
		for (int index = 0; index < resolveSize; index++) {
			ResolveInfo info = resolves.get(index);
			if (info != null) {
				String pkgName = info.activityInfo.packageName;
				if (pkgName != null) {
					for (int cmpIndex = 0; cmpIndex < componentSize; cmpIndex++) {
						ComponentName componentName = componentNames.get(cmpIndex);
						if (componentName != null) {
							if (pkgName.equals(componentName.getPackageName())) {
								return pkgName;
							}
						}
					}
				}
			}
		}
		return null;
	}
}
