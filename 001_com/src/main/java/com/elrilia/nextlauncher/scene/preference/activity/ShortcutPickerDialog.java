/*
 * Single-choice list dialog that binds a gesture to a launcher shortcut. createContentView builds
 * the title and a list from the list preference's entries and int values, plus two buttons that
 * only dismiss; the marked row comes from the preference key. A row click writes the chosen
 * shortcut id into the shared GestureSetting and updates the setting row's summary. It then saves
 * the setting under gestureId, dismisses, and reports gestureId to the result callback.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.pref.ResultCallback;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.preference.dialog.SingleChoiceAdapter;
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;

/**
 * Picks the launcher shortcut a gesture of the scene gesture screen runs. Tapping a row stores it,
 * shows it on the gesture's row and closes the dialog.
 */
class ShortcutPickerDialog extends BaseSettingDialog implements AdapterView.OnItemClickListener {
	final DeskSettingSenceGestureScreenActivity activity;
	final DeskSettingItemBaseView settingItem;
	final GestureSetting gestureSetting;
	final String[] shortcutValues;
	final int gestureId;

	ShortcutPickerDialog(DeskSettingSenceGestureScreenActivity activity, Context context,
			PreferenceNode settings, ResultCallback listener, DeskSettingItemBaseView settingItem,
			GestureSetting gestureSetting, String[] shortcutValues, int gestureId) {
		super(context, settings, listener);
		this.activity = activity;
		this.settingItem = settingItem;
		this.gestureSetting = gestureSetting;
		this.shortcutValues = shortcutValues;
		this.gestureId = gestureId;
	}

	@Override
	public View createContentView() {
		EditableListPreference preference = settings.getListPreference();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		container = (LinearLayout) view.findViewById(R.id.dialog_layout);
		TextView titleView = (TextView) view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		titleView.setText(preference.getTitle());
		ListView listView = (ListView) view.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(context, preference.getEntries(),
				preference.getIntValues());
		// The preference key is parsed as the selected row index; a key that is not a decimal
		// integer throws NumberFormatException here.
		adapter.setSelectedIndex(Integer.parseInt(String.valueOf(preference.getKey())));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		button = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		button.setOnClickListener(new DismissListener());
		Button cancel = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancel.setOnClickListener(new DismissListener());
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// shortcutValues is indexed by list position, so it must line up with the preference's
		// entries, and each value must parse as an integer.
		gestureSetting.goShortcutId = Integer.parseInt(shortcutValues[position]);
		// The action type is set to -1 before the summary is built, so the summary's prefix is
		// always actionToTitle(-1).
		gestureSetting.actionType = -1;
		if (settingItem != null) {
			// Entries are read again from the preference so the shown label is the one for the
			// clicked row.
			CharSequence[] entries = settings.getListPreference().getEntries();
			settingItem.setSummary(activity.actionToTitle(gestureSetting.actionType) + "->"
					+ entries[position]);
		}
		// Saving comes before dismissal and the callback, so the setting is already stored when
		// the listener receives gestureId.
		activity.prefs.saveGestureSetting(gestureId, gestureSetting);
		dismiss();
		listener.accept(Integer.valueOf(gestureId));
	}

	/** The dialog's buttons only close it. */
	class DismissListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}
