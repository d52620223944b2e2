/*
 * Forwards a click on a row's radio button to the list via performItemClick, with the row view,
 * position and adapter id. The list's OnItemClickListener therefore handles both kinds of tap
 * alike.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;

/**
 * A tap on a row's radio button counts as a tap on the row: the list's item click runs.
 */
class ChoiceRadioListener implements View.OnClickListener {
	final ChoiceAdapter adapter;
	final RadioButton radioButton;
	final int position;
	final ViewGroup parent;
	final View itemView;

	ChoiceRadioListener(ChoiceAdapter adapter, RadioButton radioButton, int position,
			ViewGroup parent, View itemView) {
		this.adapter = adapter;
		this.radioButton = radioButton;
		this.position = position;
		this.parent = parent;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		// Only an AdapterView parent can take performItemClick; with any other parent the tap does
		// nothing.
		if (parent instanceof AdapterView) {
			((AdapterView<?>) parent).performItemClick(itemView, position, adapter.getItemId(position));
		}
	}
}
