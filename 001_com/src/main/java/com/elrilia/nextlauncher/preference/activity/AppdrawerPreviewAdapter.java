/*
 * Supplies the grid cells for a list of EffectItem objects and decides each cell's checked state
 * from fields on the owning EffectPreviewAppdrawerActivity. setItems must be called before the
 * grid asks for anything, because it sets both the item list and the inflater, and getCount reads
 * the list's size. getView reuses a passed-in GridItem, shows a gray icon for disabled items
 * unless localized is set, then applies one of several selection rules.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

public class AppdrawerPreviewAdapter extends BaseAdapter {

	private Context context;

	private List items;

	final EffectPreviewAppdrawerActivity activity;
	private LayoutInflater inflater;

	public AppdrawerPreviewAdapter(EffectPreviewAppdrawerActivity activity,
			Context ctx, boolean singleSelect, boolean localization) {
		super();
		this.activity = activity;
		this.context = ctx;
		// The constructor fills the activity's resources field from the given context, so the
		// activity can use it once the adapter exists.
		activity.resources = context.getResources();
		this.singleSelect = singleSelect;
		this.localized = localization;
	}

	public void setItems(List list) {
		items = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem view;
		if (convertView == null) {
			view = new GridItem(context);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
		} else {
			view = (GridItem) convertView;
		}
		EffectItem grid = (EffectItem) getItem(position);
		view.setLabel(grid.label);
		// The gray icon from LauncherApplication is used only when the item is disabled and
		// localized is false; otherwise the item's normal icon resource is shown.
		if (!grid.enabled && !localized) {
			Drawable drawable = LauncherApplication.getInstance()
					.getGrayIcon(grid.iconId);
			view.setIcon(drawable);
		} else {
			view.setIconResource(grid.iconId);
		}
		// An item of type 36 is checked exactly when activity.currentEffect is also 36, and the
		// early return skips every other rule.
		if (grid.type == 36) {
			if (activity.currentEffect == 36)
				view.setChecked(true);
			else
				view.setChecked(false);
			return view;
		} else if (!singleSelect) {
			// With currentEffect at -1, enabledMap decides by position; an empty map leaves the
			// checked state the cell already had.
			if (activity.currentEffect == -1) {
				if (!activity.enabledMap.isEmpty()) {
					view.setChecked(Boolean.TRUE.equals(activity.enabledMap
							.get(position)));
				}
			} else {
				// In custom mode a position counts as checked only if selectedMap holds true for
				// it, and a missing key means unchecked; otherwise only the cell at selectedIndex
				// is checked.
				if (activity.customEnabled) {
					if (!activity.selectedMap.isEmpty()
							&& activity.selectedMap
									.get(position) != null) {
						view.setChecked(Boolean.TRUE.equals(activity.selectedMap
								.get(position)));
					} else {
						view.setChecked(false);
					}
				} else {
					if (position == activity.selectedIndex) {
						view.setChecked(true);
					} else {
						view.setChecked(false);
					}
				}
			}
		} else if (singleSelect)

		{
			// In single-select mode the state is cleared only when customEnabled is set; otherwise
			// it is left as it was.
			if (activity.customEnabled)
				view.setChecked(false);
		}
		return view;
	}

	private boolean singleSelect = false;
	private boolean localized; // is localization?

}
