/*
 * Feeds ShareManager.items into the share picker's ListView, reading the list on every call, so
 * changes to owner.items appear once the list redraws. A null list counts as empty in getCount and
 * getItem.
 */
package com.elrilia.nextlauncher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class AppListAdapter extends BaseAdapter {
	
	final ShareManager owner;
	
	AppListAdapter(ShareManager owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.items == null ? 0 : owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items == null || position < 0 || position >= owner.items.size() ? null : owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions past the current size return convertView unchanged, which may be null.
		if(position < owner.items.size()) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(owner.context);
				v = vi.inflate(R.layout.desk_setting_singledialog_item, null);
			}

			ImageView icon = (ImageView) v.findViewById(R.id.desk_setting_dialog_item_icon);
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(owner.items.get(position).icon);

			TextView text = (TextView) v.findViewById(R.id.desk_setting_dialog_item_text);
			text.setText(owner.items.get(position).label);
			// The row's tag carries its AppItem; PickerItemClickListener reads the item back from
			// here, not by position.
			v.setTag(owner.items.get(position));

			RadioButton radioBtn = (RadioButton) v.findViewById(R.id.desk_setting_dialog_item_radiobtn);
			// Hidden in every row, so the listeners below only ever see programmatic changes.
			radioBtn.setVisibility(View.INVISIBLE);
			radioBtn.setOnClickListener(new RadioButtonClickListener(this));
			radioBtn.setOnCheckedChangeListener(new RadioCheckedChangeListener(this));
            
			return v;
		}
		
		return convertView;
	}
}
