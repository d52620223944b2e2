/*
 * Setting dialog that shows a preference's entries as a single choice list and reports the tapped
 * row index through the result callback. createContentView inflates the layout, reads entries,
 * values, title and current index from the node's list preference, and wires the list and buttons
 * to small listener classes that each hold this dialog. selectedIndex is the shared state:
 * SingleChoiceItemClickListener writes the tapped position into it and then passes it to
 * listener.accept.
 */
package com.elrilia.nextlauncher.preference.dialog;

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
import com.elrilia.nextlauncher.preference.dialog2.EditableListPreference;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

public class SingleChoiceDialog extends BaseSettingDialog {
	/**
	 * Index of the chosen row; -1 until createContentView reads it from the preference key.
	 */
	int selectedIndex = -1;

	public SingleChoiceDialog(Context context, PreferenceNode settings, ResultCallback listener) {
		super(context, settings, listener);
	}

	@Override
	public View createContentView() {
		EditableListPreference p = settings.getListPreference();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.desk_setting_dialog_for_singleormulti_choice, null);
		container = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		final CharSequence[] entries = p.getEntries();
		final int[] entryValues = p.getIntValues();
		String title = p.getTitle();
		// The key is parsed as the current index, e.g. a key of "2" checks the third row; a key
		// that is not an integer throws NumberFormatException.
		selectedIndex = Integer.parseInt(String.valueOf(p.getKey()));
		
		// title
		TextView titleView = (TextView) view
				.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		titleView.setText(title);
		
		// list
		ListView listView = (ListView) view
				.findViewById(R.id.desk_setting_dialog_singleormulti_list);
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(context,
				entries, entryValues);
		// The index is given before the adapter is attached, so the first layout already shows the
		// right row checked.
		adapter.setSelectedIndex(selectedIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SingleChoiceItemClickListener(this));

		// ok button
		final Button okButton = (Button) view
				.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		okButton.setOnClickListener(new SingleChoiceOkListener(this));
		// The OK button is wired but hidden, so a choice is made only by tapping a row.
		okButton.setVisibility(View.GONE);
		
		// cancel button
		final Button cancelButton = (Button) view
				.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);

		cancelButton.setOnClickListener(new SingleChoiceCancelListener(this));
		return view;
	}
	
}
