/*
 * Grid adapter for thumbnail effect choices in DeskSettingThumbEffectActivity. It binds each
 * EffectItem to a GridItem with title and icon, then sets the check mark from the activity. A
 * currentEffect of -101 shows checkedItems and -200 shows randomChecked. Other values check only
 * the cell at selectedIndex, and all lookups use the grid position.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

public class ThumbEffectAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private LayoutInflater inflater;
	private Resources resources;
	
	final DeskSettingThumbEffectActivity activity;

	private boolean fromResource;

	public ThumbEffectAdapter(DeskSettingThumbEffectActivity xDeskSettingThumbEffectActivity, Context context, boolean fromResource) {
		super();
		activity = xDeskSettingThumbEffectActivity;
		this.context = context;
		resources = context.getResources();
		this.fromResource = fromResource;
	}

	public void setItems(List items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// setItems must run before the grid asks for a count, because items has no null guard.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem view;
		if (convertView == null) {
			view = new GridItem(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params);
		} else
			view = (GridItem) convertView;

		EffectItem item = (EffectItem) getItem(position);
		view.setTitle(item.title);
		// Translatable items, or all items when fromResource is true, pass the resource id; others
		// pass a Drawable loaded from it.
		if (item.translatable || fromResource)
			view.setIcon(item.iconRes);
		else
			view.setIcon(context.getResources().getDrawable(item.iconRes));
		if (activity.currentEffect == -101) {
			// When checkedItems is empty, the cell's check state is not touched.
			if (!activity.checkedItems.isEmpty())
				view.setChecked((Boolean) activity.checkedItems.get(position));
		} else if (activity.currentEffect == -200) { 
			// A position with no randomChecked entry is shown unchecked.
			if (!activity.randomChecked.isEmpty() && activity.randomChecked.get(position) != null) {
				view.setChecked((Boolean) activity.randomChecked.get(position));
			} else {
				view.setChecked(false);
			}
		} else {
			// Example: selectedIndex 2 checks the third cell and clears every other cell as it is
			// bound.
			if (position == activity.selectedIndex)
				view.setChecked(true);
			else
				view.setChecked(false);
		}
		return view;
	}
}
