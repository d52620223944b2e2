/*
 * Dialog listing apps for building a shortcut. Its titled single-choice list comes from the
 * setting's preference entries and int values. A list tap goes to ShortcutAppClickListener, which
 * finishes the shortcut view with the chosen app. The OK button is hidden because a tap already
 * ends the choice. Cancel goes through DialogCancelListener.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.preference.dialog.SingleChoiceAdapter;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

/**
 * <br>类描述: Shortcut View创建app选择器的对话框
 */
class ShortcutAppChooserDialog extends BaseSettingDialog {

	final NextShortcutView shortcutView;
	/**
	 * Indexed by list position, alongside shortcutView.shortcutNames, so both must line up with
	 * the preference entries and cover every row.
	 */
	String[] appIntents;

	/**
	 * Row the list marks as chosen when it is built; ShortcutAppClickListener updates it on each
	 * tap, and -1 is the starting value.
	 */
	int checkedIndex = -1;

	public ShortcutAppChooserDialog(NextShortcutView shortcutView, Context context,
			PreferenceNode setting, ResultCallback callback, String[] appIntents) {
		super(context, setting, callback);
		this.shortcutView = shortcutView;
		this.appIntents = appIntents;
	}

	@Override
	public View createContentView() {
		final EditableListPreference curPreference = settings
				.getStringPreference();
		final LayoutInflater layoutInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = layoutInf.inflate(
				R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		// Stored in the inherited container field.
		container = (LinearLayout) dialogView.findViewById(R.id.dialog_layout);

		// 获取数据
		CharSequence[] entries = curPreference.getEntries();
		int[] entryValues = curPreference.getIntValues();
		String title = curPreference.getSummary();

		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		dialogTitle.setText(title);

		// 添加list
		final ListView menuList = (ListView) dialogView
				.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(context,
				entries, entryValues);
		// Carries the last tap into a rebuilt content view.
		adapter.setSelectedIndex(checkedIndex);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new ShortcutAppClickListener(this));

		Button okBtn = (Button) dialogView
				.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		okBtn.setOnClickListener(new DialogDismissListener(this));
		okBtn.setVisibility(View.GONE);

		Button cancelBtn = (Button) dialogView
				.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancelBtn.setOnClickListener(new DialogCancelListener(this));

		return dialogView;
	}

}
