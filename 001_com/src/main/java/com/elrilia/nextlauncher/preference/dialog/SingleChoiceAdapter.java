/*
 * Adapter for a plain single choice list that shows each entry of items beside a radio button,
 * checked only at the selectedIndex set by its owner. Row views are reused from convertView when
 * given, and every getView call looks up the child views again and resets check state, listeners
 * and title.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class SingleChoiceAdapter extends BaseAdapter {
	private Context context = null;
	private CharSequence[] items = null;
	private int[] itemIds = null;
	/**
	 * -1 matches no position, so every radio button starts unchecked until setSelectedIndex is
	 * called.
	 */
	private int selectedIndex = -1;
	public SingleChoiceAdapter(Context context, CharSequence[] items, int[] itemIds) {
		// With a null context or items all fields stay null, getCount returns 0 and the list shows
		// no rows.
		if (context == null || items == null) return;
		this.context = context;
		this.items = items;
		this.itemIds = itemIds;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return (items != null ? items.length : 0);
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
		if (convertView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.desk_setting_singledialog_item, null);

		} else {
			itemView = convertView;
		}
		ImageView iconView = (ImageView) itemView.findViewById(R.id.desk_setting_dialog_item_icon);
		TextView titleView = (TextView) itemView.findViewById(R.id.desk_setting_dialog_item_text);

		RadioButton radioBtn = (RadioButton) itemView.findViewById(R.id.desk_setting_dialog_item_radiobtn);

		// Reset on every call so a recycled row does not keep the check from its old position.
		if (selectedIndex == position) {
			radioBtn.setChecked(true);
		} else {
			radioBtn.setChecked(false);
		}
		radioBtn.setVisibility(View.VISIBLE);
		// Fresh listeners are attached each time a row is bound, replacing any set on a recycled
		// view.
		radioBtn.setOnClickListener(new ItemButtonClickListener(this));

		radioBtn.setOnCheckedChangeListener(new ItemCheckedChangeListener(this));
		
		// position must be below items.length; the CharSequence is passed as is, so any styling
		// spans in the entry are kept.
		titleView.setText(items[position]);
		return itemView;
	}
}
