/*
 * Grid adapter for the effect preview screen. Each EffectItem becomes a GridItem with its title
 * and icon, and the check mark is read from EffectPreviewActivity on every getView. With
 * currentMode -1 the mark comes from checkedEffects, with customRandomChecked from
 * selectedEffects, and otherwise only the item whose index equals currentMode is checked. All
 * lookups use EffectItem.index, not the grid position.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

public class EffectPreviewAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private boolean enabled = false;
	private boolean useRawLabel;
	final EffectPreviewActivity activity;

	public EffectPreviewAdapter(EffectPreviewActivity xEffectPreviewActivity,Context context, boolean backgroundDark,
			boolean allowUseRawLabel) {
		super();
		activity = xEffectPreviewActivity;
		this.context = context;
		// Constructing the adapter also sets the activity's resources field from the given
		// context.
		activity.resources = context.getResources();
		enabled = backgroundDark;
		useRawLabel = allowUseRawLabel;
	}

	public EffectItem getItemAt(int position) {
		// Null items give null here and a count of zero, so the grid binds nothing until setItems
		// is called.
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
		// Translatable items, or any item when raw labels are allowed, pass the resource id to
		// setIcon; the others pass a Drawable loaded from it.
		if (item.translatable || useRawLabel)
			view.setIcon(item.iconRes);
		else
			view.setIcon(context.getResources().getDrawable(item.iconRes));
		if (activity.currentMode == -1) {
			// When checkedEffects is empty, the view's check state is not touched.
			if (activity.checkedEffects.size() > 0)
				view.setChecked(activity.checkedEffects.get(item.index));
		} else if (activity.customRandomChecked) {
			// An index with no selectedEffects entry is shown unchecked.
			if (!activity.selectedEffects.isEmpty() && activity.selectedEffects.get(item.index) != null) {
				view.setChecked((Boolean) activity.selectedEffects.get(item.index));
			} else {
				view.setChecked(false);
			}
		} else {
			// Example: currentMode 7 checks the item with index 7, wherever it sits in the grid.
			if (((EffectItem) items.get(position)).index == activity.currentMode)
				view.setChecked(true);
			else
				view.setChecked(false);
		}
		return view;
	}

}
