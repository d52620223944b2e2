/*
 * Records the tapped app row, moves the radio check to it and closes the dialog. It then returns
 * the app's intent string and name to the shortcut view as an OK result and finishes that view.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

/**
 * <br>功能简述:创建shortcut的app的列表里面的选项的点击事件监听器
 */
class ShortcutAppClickListener implements AdapterView.OnItemClickListener {

	final ShortcutAppChooserDialog dialog;

	ShortcutAppClickListener(ShortcutAppChooserDialog dialog) {
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		dialog.checkedIndex = position;
		RadioButton radioBox = (RadioButton) view
				.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		radioBox.setChecked(true);

		View child;
		int startIndex = 0;
		int childCount = parent.getChildCount();
		// Only rows currently attached to the list are visited, and each must contain the radio
		// button or findViewById gives null.
		for (int index = startIndex; index < childCount; index++) {
			child = parent.getChildAt(index);
			if (child != null && child != view) {
				radioBox = (RadioButton) child
						.findViewById(R.id.desk_setting_dialog_item_radiobtn);
				radioBox.setChecked(false);
			}
		}

		dialog.dismiss();

		Intent intent = new Intent();
		// The same intent string is sent under both "app_intent" and "nextshortcut_key". The
		// position must be in range for appIntents and shortcutNames.
		intent.putExtra("app_intent", dialog.appIntents[position]);
		intent.putExtra("app_name", dialog.shortcutView.shortcutNames[position]);
		intent.putExtra("nextshortcut_key", dialog.appIntents[position]);
		dialog.shortcutView.setResult(Activity.RESULT_OK, intent);
		dialog.shortcutView.finish();
	}
}
