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

/**
 * Grid adapter for icon effects. Checked state follows activity.currentEffect.
 */
public class EffectPreviewIconAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private LayoutInflater inflater;
	private Resources resources;

	private boolean fromResource;
	
	final EffectPreviewIconActivity activity;

	public EffectPreviewIconAdapter(EffectPreviewIconActivity xEffectPreviewIconActivity,Context context, boolean fromResource) {
		super();
		activity = xEffectPreviewIconActivity;
		this.context = context;
		resources = context.getResources();
		this.fromResource = fromResource;
	}

	/**
	 * Must be called before use, because getCount and getItem read items without a null check.
	 */
	public void setItems(List items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		GridItem view;
		// Recycled cells are reused. Title and icon are always reset, but checked state is not
		// reset in every branch.
		if (arg1 == null) {
			view = new GridItem(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT);
			view.setLayoutParams(params);
		} else
			view = (GridItem) arg1;

		EffectItem item = (EffectItem) getItem(arg0);
		view.setTitle(item.title);
		// The icon id is used directly for translatable items or when fromResource is set.
		// Otherwise it goes through the icon manager.
		if (item.translatable || fromResource)
			view.setIcon(item.iconRes);
		else
			view.setIcon(context.getResources().getDrawable(item.iconRes));
		// randomStates is indexed by grid position. When it is empty, a recycled cell keeps its
		// prior checked state.
		if (activity.currentEffect == -1) {
			if (!activity.enabledMap.isEmpty())
				view.setChecked((Boolean) activity.enabledMap.get(arg0));
		} else if (activity.currentEffect == -200) {
			// A null entry or an empty list shows the cell unchecked.
			if (!activity.selectedMap.isEmpty() && activity.selectedMap.get(arg0) != null) {
				view.setChecked((Boolean) activity.selectedMap.get(arg0));
			} else {
				view.setChecked(false);
			}
		} else {
			// Otherwise only selectedPosition is checked.
			if (arg0 == activity.selectedIndex)
				view.setChecked(true);
			else
				view.setChecked(false);
		}
		return view;
	}
}
