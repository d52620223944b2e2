/*
 * Binds MenuItem rows for ListPopup's list. Each row shows the item's text with its icon on the
 * left, and a radio button checked only at the popup's selectedIndex.
 */
package com.elrilia.nextlauncher.cropimage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	final ListPopup owner;
	private List items;

	public MenuAdapter(ListPopup owner, List items) {
		super();
		this.owner = owner;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		MenuItem item = (MenuItem) getItem(position);
		if (item == null)
			return null;
		if (view == null) {
			
			// Inflated without a parent, so layout params may be missing and are created here. The
			// row height is forced to the same dimension ListPopup uses to size the window.
			view = LayoutInflater.from(owner.context).inflate(R.layout.crop_list_item, null);
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
			if(params == null)
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			params.height = owner.context.getResources().getDimensionPixelOffset(R.dimen.crop_item_height);
			view.setLayoutParams(params);
			
		}
		RadioButton radioBtn = (RadioButton) view.findViewById(R.id.radioButton);
		// Set on every bind, since recycled views keep the previous row's checked state.
		radioBtn.setChecked(owner.selectedIndex == position);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(item.text);
		tv.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
		return view;
	}
}
