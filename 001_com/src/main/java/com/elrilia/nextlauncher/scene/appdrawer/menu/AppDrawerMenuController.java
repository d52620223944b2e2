/*
 * Handles app drawer menu clicks by id: 0 sort, 1 search, 2 settings, 3 hidden apps, 4 new folder,
 * 5 auto folder. Sorting runs on a SortThread that sends its result to the id set by setTargetId,
 * as does the auto-folder message, so that id must be set before those items are used. After every
 * click except sort, the listener receives onMenuFinished.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.password.PasswordInfo;
import com.elrilia.nextlauncher.password.PasswordInputActivity;
import com.elrilia.nextlauncher.password.PasswordManager;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAppdrawerActivity;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.List;

/**
 * 控制处理menu点击事件
 * 
 *
 */
public class AppDrawerMenuController {

	Context context;
	/**
	 * Message target for sort start, sort result and auto folder; cast to int when sent.
	 */
	long targetId;

	private AppDrawerMenuListener listener;
	private GLView anchorView;

	public AppDrawerMenuController(Context context, GLView anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setListener(AppDrawerMenuListener listener) {
		this.listener = listener;
	}

	public void disposeMenuClick(int menuId) {
		
		switch (menuId) {

		// 排序
		case 0:
			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_SORT] on click");
			// The index comes from the current order setting, sorting is started with it, and the
			// same index is then saved as the sort mode.
			int sortIndex = getSortIndex();
			startSort(sortIndex);
			AppDrawerSetting.getInstance().setSortMode(sortIndex);
			break;
		case 1: {
			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_SEARCH] on click");
			StatsReporter.report(context.getApplicationContext(), "sch_000", null);
			if (listener != null) {
				listener.onMenuClick(menuId);
			}
		}
		break;

		case 2: {

			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_SETTTING] on click");
			LauncherActivity.sOpeningSettings = true;
			Intent intent = new Intent(context, DeskSettingSceneAppdrawerActivity.class);
			intent.putExtra("is_from_appdrawer", true);

			// Settings open 200 ms later through ActivityStarter; the static flag is set before
			// that delayed start.
			anchorView.postDelayed(new ActivityStarter(this, intent), 200);

		}

		break;

		case 3: {

			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_HIDE] on click");
			PasswordInfo passwordInfo = PasswordManager.getInstance(this.context).getPasswordInfo();
			// With a password enabled, the hidden apps appear only after verification, through
			// HiddenAppsResetListener.
			if (passwordInfo != null && passwordInfo.enabled) {
				PasswordInputActivity.startVerify(context, new HiddenAppsResetListener(this));
			}
			else {
				List datas = AppdrawerItemManager.getInstance().getShortcutList();
				LayerManager.getInstance().showHiddenApps(datas);
			}
		}

		break;

		case 4:

			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_NEW_FOLDER] on click");
			String charSequence = context.getResources().getString(R.string.folder_name);
			LayerManager.getInstance().showInfoLayer(charSequence.toString(), 306, 6001, 0L, 1);
			break;

		case 5: {

			AppDrawerLog.debug(getClass(), "disposeMenuClick", "handle menu[SETTING_INDEX_AUTO_FOLDER] on click");
			LauncherApplication.sendMessage((int) targetId, this, 3061, 0, null);
		}
		break;
		
		default:
		break;
		

		}

		// 通知监听句柄
		if (listener != null && menuId != 0) {
			// Sort (id 0) is excluded here, while unknown ids still reach onMenuFinished.
			listener.onMenuFinished();
		}

	}

	private void startSort(int sortIndex) {

		// Message 3044 goes out before the thread starts; the sorted list arrives later from the
		// thread as message 3042.
		LauncherApplication.sendMessage((int) targetId, this, 3044, 0, null);
		SortThread thread = new SortThread(this, sortIndex);
		thread.start();

	}

	private int getSortIndex() {

		// Maps order 1 to 3, 2 to 1 and 3 to 2; any other order leaves -1, which SortThread treats
		// like index 1 (ASC, mode 0).
		int clickIndex = -1;
		switch (AppDrawerSetting.getInstance().getCurrentOrder()) {
		case 1:
			clickIndex = 3;
		break;
		case 2:
			clickIndex = 1;
		break;
		case 3:
			clickIndex = 2;
		break;

		}

		return clickIndex;
	}

}
