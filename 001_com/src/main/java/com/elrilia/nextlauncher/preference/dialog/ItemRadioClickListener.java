package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

/**
 * Applies the clicked language and makes its row the only checked radio among the rows on screen.
 */
class ItemRadioClickListener implements View.OnClickListener {
	final LanguageListAdapter adapter;
	final int position;
	final ItemViewHolder holder;
	final ViewGroup parent;
	final View itemView;
	ItemRadioClickListener(LanguageListAdapter a, int p, ItemViewHolder h, ViewGroup pa, View view) {
		adapter = a;
		position = p;
		holder = h;
		parent = pa;
		itemView = view;
	}
	@Override
	public void onClick(View v) {
		adapter.dialog.confirmLanguageChange(adapter.dialog.context,
				adapter.dialog.values[position].toString());
		holder.radioButton.setChecked(true);
		// the convertView object here may not always refer to the new view, in
		// this case, the old view should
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
			// Only attached rows are visited, and the clicked row is skipped. Every other child
			// must contain the radio id, or setChecked fails on null.
			if (currentView == null || currentView == itemView) {
				continue;
			}
			RadioButton otherRadioBtn = (RadioButton) currentView
					.findViewById(R.id.desk_setting_dialog_item_radiobtn);
			otherRadioBtn.setChecked(false);
		}
	}

}
