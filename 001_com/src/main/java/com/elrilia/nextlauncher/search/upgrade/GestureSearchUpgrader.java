/*
 * Upgrade step that adds a gesture setting with id 3: upgrade builds it with
 * initSliderDownGestureInfo and saves it with insertGestureInfo, using the settings manager
 * captured at construction.
 */
package com.elrilia.nextlauncher.search.upgrade;

import com.elrilia.framework.ModelFlags;

import android.util.Log;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.desktop.ScreenSettingInfo;
import com.elrilia.nextlauncher.pref.base.scene.IndividualExtraInfo;
import com.elrilia.nextlauncher.search.Upgradable;

public class GestureSearchUpgrader implements Upgradable {

	private PrefManager prefs;

	public GestureSearchUpgrader() {
		prefs = LauncherApplication.getSettingsManager();
	}

	public boolean insertGestureInfo(GestureSetting info) {
		Log.i("sam.lee", "insertSettingGestureInfo");
		prefs.saveGesture(info.gestureId, info);
		// Reports true whatever saveGesture does, as long as it returns normally.
		return true;
	}

	public GestureSetting initSliderDownGestureInfo() {
		Log.i("sam.lee", "initSliderDownGestureInfo");
		GestureSetting info;
		// ModelFlags.getModel picks which GestureSetting subclass holds the values; the fields set
		// below are the same either way.
		if (ModelFlags.getModel()) {
			info = new IndividualExtraInfo();
		} else {
			info = new ScreenSettingInfo();
		}
		info.gestureId = 3;
		info.actionType = -1;
		info.actionCode = 39;
		return info;
	}

	@Override
	public void upgrade() {
		Log.i("sam.lee", "upgradeSearch");
		GestureSetting info = initSliderDownGestureInfo();
		insertGestureInfo(info);
	}
}
