/*
 * Handles the multi-choice dialog's OK button. It first syncs the settings through FileUtil, then
 * collects the checked positions in list order. If at least one row is checked, it stores the
 * matching item strings as the preference's selected keys, passes the same array to the dialog's
 * listener and closes. If none is checked, it only shows a tip.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.FileUtil;
import com.elrilia.nextlauncher.preference.dialog2.MultiSelectPreference;

/**
 * Handles OK: passes the values of the checked rows, in list order, to the dialog's callback.
 */
class MultiChoiceConfirmClickListener implements View.OnClickListener {

	final MultiChoiceDialog dialog;
	final MultiChoiceAdapter adapter;
	final CharSequence items[];
	final MultiSelectPreference setting;
	
	MultiChoiceConfirmClickListener(final MultiChoiceDialog dialog,
						final MultiChoiceAdapter adapter,
						final CharSequence items[],
						final MultiSelectPreference setting) {
		this.dialog = dialog;
		this.adapter = adapter;
		this.items = items;
		this.setting = setting;
	}
	
	@Override
	public void onClick(final View v) {
		// Runs on every press, including one with nothing checked.
		FileUtil.syncSelection(dialog.settings);
		
		// One flag per row, in the same order as the list.
		final boolean checkeds[] = adapter.getCheckedState();
		final java.util.ArrayList<Integer> aCheckedPos = new java.util.ArrayList<Integer>();
		for (int i = 0; i < checkeds.length; i++) {
			if (checkeds[i]) {
				aCheckedPos.add(i);
			}
		}
		
		final int nSize = aCheckedPos.size();
		if (nSize > 0) {
			final CharSequence values[] = new CharSequence[nSize];
			final String vals[] = new String[nSize];
			for (int i = 0; i < nSize; i++) {
				// Positions index items, so items and the checked array must share length and
				// order. Example: checks {false, true, true} yield items[1] and items[2].
				values[i] = items[aCheckedPos.get(i)];
				vals[i] = values[i].toString();
				// Called on every pass with the same array; only the call on the last pass sees
				// every slot filled.
				setting.setSelectedKeys(vals);
			}
			
			// The listener receives the checked values as strings, in row order.
			dialog.listener.accept(vals);
			dialog.dismiss();
		} else {
			// With nothing checked the dialog stays open and only this tip is shown.
			Toast.makeText(dialog.context, dialog.context
					.getResources().getString(R.string.desk_setting_multi_select_tips), Toast.LENGTH_SHORT).show();
		}
	}
	
}
