/*
 * Backs a single-choice list. Each row shows an entry text from a SelectedEntryPreference, with
 * its radio button checked only at selectedIndex and the full_image view shown only at
 * fullImageIndex. The owning dialog sets both indexes before attaching the adapter, and each radio
 * button gets a ChoiceRadioListener holding its position, list and row.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

/**********************************************************************
 * 描述：通用列表适配器
 **********************************************************************/
public class ChoiceAdapter extends BaseAdapter {
	/**
	 * -1 matches no position, so no row is checked until a dialog sets an index.
	 */
	int selectedIndex = -1;
	protected Context context;
	protected CharSequence[] items;
	private int[] values;
	private Drawable[] icons;
	private boolean useIcons;
	private int fullImageIndex = -1;

	public ChoiceAdapter(Context _context, SelectedEntryPreference data) {
		// With a null context or null data, every field stays unset and getCount returns 0, so the
		// list is empty.
		if (_context != null && data != null) {
			context = _context;
			items = data.getEntries();
			icons = data.getIcons();
			values = data.getIntValues();
			useIcons = data.getIcons() != null;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setFullImageIndex(int index) {
		this.fullImageIndex = index;
	}

	@Override
	public int getCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Rows are recycled, so every branch below sets the check state and visibility explicitly;
		// leaving one out would carry a previous row's state into this one.
		final View _convertView;
		if (convertView == null) {
			_convertView = LayoutInflater.from(context).inflate(R.layout.desk_setting_singledialog_item,
					null);
		} else {
			_convertView = convertView;
		}
		ImageView iconImageView = (ImageView) _convertView.findViewById(R.id.desk_setting_dialog_item_icon);
		TextView title = (TextView) _convertView.findViewById(R.id.desk_setting_dialog_item_text);
		RadioButton radioBtn = (RadioButton) _convertView.findViewById(R.id.desk_setting_dialog_item_radiobtn);
		if (selectedIndex == position) {
			radioBtn.setChecked(true);
		} else {
			radioBtn.setChecked(false);
		}
		radioBtn.setVisibility(View.VISIBLE);
		// A new listener is made on each bind, so a recycled row's radio button reports its
		// current position, not the one it was first built for.
		radioBtn.setOnClickListener(new ChoiceRadioListener(ChoiceAdapter.this, radioBtn, position,
				parent, _convertView));

		if (position == fullImageIndex) {
			_convertView.findViewById(R.id.full_image).setVisibility(View.VISIBLE);
		} else {
			_convertView.findViewById(R.id.full_image).setVisibility(View.GONE);
		}

		title.setText(items[position]);
		return _convertView;
	}

}
