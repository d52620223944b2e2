/*
 * Clears the launcher's stored state for DeskSettingBackupActivity when a dialog button is
 * pressed. It deletes the databases, opens and commits each file in
 * LauncherConstants.PREFERENCE_FILES through PreferenceUtil, clears the main shared preferences
 * and, outside debug state, clears the cache. It then returns RESULT_OK with the activity's own
 * intent, finishes the activity and broadcasts the reset action.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.util.LauncherConstants;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.StorageUtils;

class ChoiceItemClickListener implements DialogInterface.OnClickListener {
	final DeskSettingBackupActivity activity;

	ChoiceItemClickListener(DeskSettingBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any Throwable thrown while clearing is only printed. The result, finish and broadcast
		// below still run, even if clearing stopped partway.
		try {
			LauncherApplication app = LauncherApplication.getInstance();
			activity.deleteDatabases();
			PreferenceUtil prefs = PreferenceUtil.getInstance();

			String[] preferenceFiles = LauncherConstants.PREFERENCE_FILES;
			int i = preferenceFiles.length;
			for (int j = 0; j < i; j++) {
				String s = preferenceFiles[j];
				prefs.init(app, 0, s);
				prefs.commit();
			}

			SharedPreferences.Editor editor = app.getSharedPreferences("com.elrilia.nextlauncher.sharepreferences", 0)
					.edit();
			editor.clear();
			editor.commit();
			boolean isDebug = PrefManager.getInstance(activity.getApplicationContext()).isDebugState();
			if (!isDebug) {
				StorageUtils.clearCache(activity.getApplicationContext());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Intent data = activity.getIntent();
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		Intent intent = new Intent("com.elrilia.nextlauncher.reset.db");
		activity.sendBroadcast(intent);
	}
}
