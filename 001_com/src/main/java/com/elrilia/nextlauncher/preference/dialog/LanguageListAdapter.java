/*
 * List adapter for the language dialog that reads displayNames, values, enabled and selectedIndex
 * straight from the owning LanguageDialog. Each row is inflated once and then recycled through an
 * ItemViewHolder tag, and every getView call resets button visibility, check state, click
 * listeners and title, so a reused row carries nothing over from its old position.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class LanguageListAdapter extends BaseAdapter {
	final LanguageDialog dialog;
	public LanguageListAdapter(LanguageDialog d) {
		dialog = d;
	}
	@Override
	public int getCount() {
		// The row count follows displayNames; values and enabled are read at the same positions,
		// so both must be at least as long.
		return (dialog.displayNames != null ? dialog.displayNames.length : 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ItemViewHolder holder = null;
		if (convertView == null) {
			itemView = LayoutInflater.from(dialog.context)
					.inflate(R.layout.desk_setting_singledialog_item, null);
			holder = new ItemViewHolder(dialog);
			holder.title = (TextView) itemView
					.findViewById(R.id.desk_setting_dialog_item_text);
			holder.radioButton = (RadioButton) itemView
					.findViewById(R.id.desk_setting_dialog_item_radiobtn);
			holder.downloadButton = (ImageButton) itemView
					.findViewById(R.id.desk_setting_dialog_item_downloadbtn);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ItemViewHolder) itemView.getTag();
		}
		// displays the radiobutton or the downloadbutton for current item,
		// only one button is visible for each item
		if (dialog.values[position].equals("default")) {
			holder.radioButton.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
		} else {
			if (dialog.enabled[position]) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.radioButton.setVisibility(View.INVISIBLE);
			} else {
				holder.radioButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.INVISIBLE);
			}
		}

		// Check state comes only from dialog.selectedIndex, so a recycled row drops any check it
		// had at its old position.
		if (position == dialog.selectedIndex) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}
		// New listeners are bound on each call because a recycled row may now stand for another
		// position; each captures this position, holder and row view.
		holder.radioButton.setOnClickListener(new ItemRadioClickListener(this, position, holder, parent, itemView));

		holder.downloadButton.setOnClickListener(new ItemDownloadClickListener(this, holder, position));

		// Position 0 always shows the localized system default label, whatever displayNames[0]
		// holds.
		if (position == 0) {
			holder.title.setText(dialog.context.getResources().getString(
					R.string.langapk_system_default));
		} else {
			holder.title.setText(dialog.displayNames[position].toString());
		}
		return itemView;

	}
	
}
