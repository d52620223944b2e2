/*
 * Setting dialog for the app drawer transition effect whose back key undoes the choice. It writes
 * activity.savedEffect with activity.effectOptions back into drawerSettings, shows that effect in
 * the summary and closes activity.effectDialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;

class AppdrawerSettingDialog extends BaseSettingDialog {
	final DeskSettingAppdrawerActivity activity;

	AppdrawerSettingDialog(DeskSettingAppdrawerActivity xDeskSettingAppdrawerActivity,Context context,
			String summaryText) {
		super(xDeskSettingAppdrawerActivity,context, summaryText);
		activity = xDeskSettingAppdrawerActivity;
	}
	
	/**
	 * Does not call super.onBackPressed, so the dialog closes only through
	 * activity.effectDialog.dismiss().
	 */
	public void onBackPressed() {
		activity.drawerSettings.setTransitionEffect(activity.savedEffect, activity.effectOptions);
		activity.updateEffectSummary(String.valueOf(activity.savedEffect));
		activity.effectDialog.dismiss();
	}

}
