package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;


class DeskSettingAboutManualClickListener implements android.content.DialogInterface.OnClickListener {
	
	final DeskSettingAboutActivity activity;
	
			
			DeskSettingAboutManualClickListener(DeskSettingAboutActivity activity1){
				super();
				activity = activity1;
			}
			/**
			 * Passes the manuals package and its Play Store page to AppUtils.startAppDownload,
			 * using the application context and a null last argument.
			 */
			public void onClick(DialogInterface dialoginterface, int i) {
				AppUtils.startAppDownload(activity. getApplicationContext(), "com.elrilia.nextlauncher.productmanuals",
						"https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals", null);
			}
}
