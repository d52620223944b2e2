/*
 * Stores a screen count in the "ErrorReport" shared preferences under SCREEN_COUNT. It is a
 * Runnable so that ScreenModel.saveScreenCount can post the write as a task instead of doing it in
 * place. Any failure is only printed.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.SharedPreferences;

import com.elrilia.framework.LauncherApplication;

class ScreenCountSaver implements Runnable {
	final ScreenModel model;
	final int count;
	
	ScreenCountSaver(ScreenModel model, int count) {
		this.model = model;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			SharedPreferences pref = LauncherApplication.getInstance().getSharedPreferences("ErrorReport", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("SCREEN_COUNT", count);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
}
