/*
 * Checked-change listener that SingleChoiceAdapter attaches to each row's radio button, keeping a
 * reference to that adapter and its selection.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.widget.CompoundButton;

class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SingleChoiceAdapter adapter;
	ItemCheckedChangeListener(SingleChoiceAdapter a) {
		adapter = a;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
