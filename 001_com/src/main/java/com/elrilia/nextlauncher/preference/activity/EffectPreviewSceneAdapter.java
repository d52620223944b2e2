/*
 * Grid adapter for scene effect previews. Each EffectItem becomes a GridItem, and its check mark
 * comes from EffectPreviewSceneActivity, looked up by EffectItem.index rather than grid position.
 * A currentType of -1 reads enabledArray and customSelected reads selectedMap. Otherwise only the
 * item whose index equals currentType is checked.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

public class EffectPreviewSceneAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private boolean enabled;

	final EffectPreviewSceneActivity activity;

	public EffectPreviewSceneAdapter(EffectPreviewSceneActivity xEffectPreviewSceneActivity,
			Context context, boolean fromResource, boolean backgroundDark) {
		super();
		activity = xEffectPreviewSceneActivity;
		this.context = context;

		// enabled takes the backgroundDark argument and decides in getView which form of the icon
		// is passed.
		enabled = backgroundDark;
	}

	public EffectItem getItemAt(int position) {
		// Null items give null here and a zero count, so nothing is bound before setItems.
		return items != null ? (EffectItem) items.get(position) : null;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return getItemAt(position);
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
					AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
		} else
			view = (GridItem) convertView;

		EffectItem item = getItemAt(position);
		view.setTitle(item.title);
		// A translatable item, or any item when enabled is true, passes its resource id; the rest
		// pass the loaded Drawable.
		if (item.translatable || enabled)
			view.setIcon(item.iconRes);
		else
			view.setIcon(context.getResources().getDrawable(item.iconRes));
		if (activity.currentType == -1) {
			// When enabledArray is empty, the check state is not touched.
			if (activity.enabledArray.size() > 0)
				view.setChecked(activity.enabledArray.get(item.index));
		} else if (activity.customSelected) {
			// An index missing from selectedMap leaves the cell unchecked.
			if (!activity.selectedMap.isEmpty() && activity.selectedMap.get(item.index) != null) {
				view.setChecked((Boolean) activity.selectedMap.get(item.index));
			} else {
				view.setChecked(false);
			}
		} else {
			// Example: currentType 5 checks only the item with index 5, even if it sits at grid
			// position 0.
			if (((EffectItem) items.get(position)).index == activity.currentType)
				view.setChecked(true);
			else
				view.setChecked(false);
		}
		return view;
	}

}
