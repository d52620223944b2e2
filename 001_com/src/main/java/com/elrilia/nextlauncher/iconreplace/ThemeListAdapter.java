/*
 * Adapter for the theme picker list, showing each theme's application name in a TextView row.
 * getItem returns the theme's name string, not the Theme object. The list is held by reference, so
 * releaseThemes empties the caller's list too.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

import java.util.List;

class ThemeListAdapter extends BaseAdapter {
	
	final IconReplaceView iconView;
	private List themes;

	public ThemeListAdapter(IconReplaceView iconView, List themes) {
		super();
		this.iconView = iconView;
		this.themes = themes;
	}

	public int getCount() {
		return themes.size();
	}

	public Object getItem(int pos) {
		return ((Theme) (themes.get(pos))).getName();
	}

	public long getItemId(int pos) {
		return 0L;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, so the row's root layout parameters are not applied from a
			// parent.
			view = LayoutInflater.from(iconView.getContext()).inflate(R.layout.icon_replace_theme_list_item, null);
		}
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(((Theme) themes.get(pos)).getApplicationName());
		return view;
	}

	/**
	 * Leaves themes null, so getCount, getItem and getView must not be called after this.
	 */
	public void releaseThemes() {
		if (themes != null) {
			themes.clear();
			themes = null;
		}
	}

}
