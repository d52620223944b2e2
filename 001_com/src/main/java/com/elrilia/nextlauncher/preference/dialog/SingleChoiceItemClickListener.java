package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

class SingleChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final SingleChoiceDialog dialog;
	SingleChoiceItemClickListener(SingleChoiceDialog d) {
		dialog = d;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// The position itself is reported. For example, clicking the first row sends Integer 0,
		// not an entry value.
		dialog.selectedIndex = position;
		RadioButton radioBtn = (RadioButton) view
				.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		radioBtn.setChecked(true);

		// make its RadioButton as not checked, this is the reason to add this
		// loop with setChecked(false)
		// the loop get the parent view of the convertView, it is the
		// ListView(adapter view)
		// the loop get the view that belong to current list, every view contain
		// only one RadioButton
		// only the radiobtn of convertView should be set checked, all others
		// should set not checked.
		final int size = parent.getChildCount();
		for (int i = 0; i < size; ++i) {
			View currentView = parent.getChildAt(i);
			// The clicked row is skipped. Every other attached row must contain the radio id, or
			// setChecked fails on null.
			if (currentView == null || currentView == view) {
				continue;
			}
			RadioButton otherRadioBtn = (RadioButton) currentView
					.findViewById(R.id.desk_setting_dialog_item_radiobtn);
			otherRadioBtn.setChecked(false);
		}
		// Dismissed before reporting, so the callback runs with the dialog closed.
		dialog.dismiss();
		dialog.listener.accept(Integer.valueOf(dialog.selectedIndex));
	}
}
