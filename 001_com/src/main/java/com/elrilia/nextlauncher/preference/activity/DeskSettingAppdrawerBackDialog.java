/*
 * Grid-size dialog whose back press skips the default handling. Instead it sets the drawer grid
 * size back to the activity's currentGridValue for the current orientation, updates the shown
 * value and dismisses gridSizeDialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;

class DeskSettingAppdrawerBackDialog extends GridSizeDialog {


	final DeskSettingAppdrawerActivity activity4;

	DeskSettingAppdrawerBackDialog(DeskSettingAppdrawerActivity activity, Context context, String s) {
		super(activity, context, s);
		activity4=activity;
				
	}
	
	public void onBackPressed() {
		// Writing currentGridValue back means pressing back leaves the setting at that value.
		activity4.appDrawerSettings.setGridSize(activity4.currentGridValue, activity4.orientation);
		activity4.setGridSize(String.valueOf(activity4.currentGridValue));
		activity4.gridSizeDialog
				.dismiss();
	}
	
}
