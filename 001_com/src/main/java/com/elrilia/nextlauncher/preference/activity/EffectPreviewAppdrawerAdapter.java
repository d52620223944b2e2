/*
 * Grid adapter for app drawer effect previews. Each EffectItem is drawn as a GridItem with title
 * and icon, and the check mark is derived from EffectPreviewAppdrawerActivity each time a cell is
 * bound. Item index 36 is checked only while currentEffect is 36. Other items follow currentEffect
 * -1 (enabledMap), customEnabled (selectedMap) or selectedIndex, all keyed by grid position, and
 * only when the backgroundDark argument was false.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

public class EffectPreviewAppdrawerAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private LayoutInflater inflater;
	private boolean enabled = false;
	private boolean fromResource;
	final EffectPreviewAppdrawerActivity activity;

	public EffectPreviewAppdrawerAdapter(EffectPreviewAppdrawerActivity xEffectPreviewAppdrawerActivity,Context context,
			boolean backgroundDark, boolean fromResource) {
		super();
		activity = xEffectPreviewAppdrawerActivity;
		this.context = context;
		// Construction also sets the activity's resources field.
		activity.resources = context.getResources();
		enabled = backgroundDark;
		this.fromResource = fromResource;
	}

	public void setItems(List items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// items has no null guard, so setItems must run before the grid asks for a count.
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
		if (item.translatable || fromResource)
			view.setIcon(item.iconRes);
		else
			view.setIcon(context.getResources().getDrawable(item.iconRes));
		// This check is decided apart from the mode and the background flag.
		if (item.index == 36) {
			if (activity.currentEffect == 36) {
				view.setChecked(true);
			} else {
				view.setChecked(false);
			}
		} else {
			// enabled holds the backgroundDark argument given to the constructor.
			if (!enabled) {
				if (activity.currentEffect == -1) {
					// When enabledMap is empty, the view keeps the check state it already had.
					if (!activity.enabledMap.isEmpty())
						view.setChecked((Boolean) activity.enabledMap.get(position));
				} else if (activity.customEnabled) {
					if (!activity.selectedMap.isEmpty()
							&& activity.selectedMap.get(position) != null) {
						view.setChecked((Boolean) activity.selectedMap.get(position));
					} else {
						view.setChecked(false);
					}
				} else {
					// Example: selectedIndex 4 checks the fifth cell, whatever its
					// EffectItem.index.
					if (position == activity.selectedIndex)
						view.setChecked(true);
					else
						view.setChecked(false);
				}
			} else if (enabled && activity.customEnabled) {
				// With the flag set and custom selection active, every cell other than 36 is
				// cleared. With the flag set and no custom selection, the check state is not
				// touched.
				view.setChecked(false);
			}
		}

		return view;
	}

}
