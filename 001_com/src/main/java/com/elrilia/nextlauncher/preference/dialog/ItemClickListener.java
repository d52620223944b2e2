/*
 * Handles taps anywhere on a list row: it flips that row's checkbox, writes the new value into the
 * adapter's checked array, and then has the dialog re-check its OK button.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.elrilia.nextlauncher.R;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final MultiChoiceDialog dialog;
	final MultiChoiceAdapter adapter;
	
	ItemClickListener(final MultiChoiceDialog dialog, final MultiChoiceAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// This is the adapter's own array, so writing into it updates the state the adapter binds
		// rows from.
		final boolean checkeds[] = adapter.getCheckedState();
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.desk_setting_dialog_item_checkbox);
		if (checkbox.isChecked()) {
			checkbox.setChecked(false);
			checkeds[position] = false;
		} else {
			checkbox.setChecked(true);
			checkeds[position] = true;
		}
		
		// OK stays enabled only while at least one entry is checked.
		dialog.updateOkButton(checkeds);
	}
	
}
