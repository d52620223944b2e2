/*
 * Watches for a package recorded in two public static fields and counts how often checkUninstall
 * finds it among the favourite shortcuts in time. The count is persisted in shared preferences and
 * can trigger a themed dialog wired to CancelClickListener and UninstallConfirmListener. Callers
 * must set both static fields before calling checkUninstall; FeatureFlags.debug must also be set
 * and one named package must be absent.
 */
package com.elrilia.nextlauncher.lite;

import com.elrilia.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.Iterator;

public class UninstallPromptHelper {
	/**
	 * -1 means no pending package; the field is reset to -1 after each counted match.
	 */
	public static long uninstallTimestamp = -1;
	public static String pendingPackage;

	
	public static void checkUninstall(Context context,
			ArrayList favouriteList) {
		// Counts matches of the pending package within three minutes of its timestamp; the third one shows the dialog
		if (FeatureFlags.debug
				&& !AppUtils.isPackageInstalled(context, "com.dianxinos.optimizer.duplay")
				&& pendingPackage != null && uninstallTimestamp != -1) {
			// A negative elapsed time, such as after the clock moves back, fails the check below
			// and is ignored.
			long elapsed = System.currentTimeMillis() - uninstallTimestamp;
			// Example: timestamp 1,000,000 ms, now 1,120,000 ms, so elapsed is 120,000, which is
			// within 180,000 and passes.
			if (elapsed >= 0 && elapsed <= 180000) {
				SharedPreferences prefs = context.getSharedPreferences(
						"com.elrilia.nextlauncher.uninstall.count", 0);
				// The count lives in a private preferences file. Once it reaches 3, later calls
				// skip the list entirely.
				int count = prefs.getInt("count", 0);
				if (count < 3) {
					// The list is raw; each element is cast to ShortcutInfo, and any other type
					// throws ClassCastException.
					Iterator iterator = favouriteList.iterator();
					while (iterator.hasNext()) {
						ShortcutInfo info = (ShortcutInfo) iterator.next();
						// Shortcuts without a component name are skipped. Only the first match is
						// counted, and then the method returns.
						if (info.componentName != null
								&& info.componentName.getPackageName().equals(pendingPackage)) {
							pendingPackage = null;
							uninstallTimestamp = -1;
							// Example: stored count 2 becomes 3, so the dialog shows and 3 is
							// saved, which blocks all later counting.
							int newCount = count + 1;
							if (newCount == 3 && FeatureFlags.debug) {
								showUninstallDialog(context);
							}
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("count", newCount);
							// commit writes synchronously, so the new count is on disk before
							// returning.
							editor.commit();
							return;
						}
					}
				}
			}
		}
	}

	private static void showUninstallDialog(Context context) {
		Resources r = context.getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(context);
		// An icon id of 0 leaves the dialog without an icon.
		builder.setIcon(0);
		builder.setTitle(r.getString(R.string.ad_cm_title));
		String msg = null;
		String btn0 = null;
		// Without FeatureFlags.debug, the message and the positive button text stay null.
		if (FeatureFlags.debug) {
			msg = r.getString(R.string.ad_cm_content);
			btn0 = r.getString(R.string.ad_cm_ok);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(btn0, new UninstallConfirmListener());
		builder.setNegativeButton(r.getString(R.string.ad_cm_cancal),
				new CancelClickListener());
		builder.show();
	}
}
