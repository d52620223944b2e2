/*
 * Copies the given themes, skipping null entries, and adds a Theme with package name THEME_MORE
 * and the get-more string as its name, so the list always has at least one row. Each row is a
 * centred TextView with the theme's name, and a convertView is reused when it is a TextView.
 */
package com.elrilia.nextlauncher.theme.mix;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

import java.util.ArrayList;

/**
 * The themes a mix part can be taken from, with a last entry ("THEME_MORE") that opens the theme
 * store. The theme the part now comes from is marked.
 */
public class ThemeAdapter extends BaseAdapter {
	final ThemeChoiceDialog dialog;
	private final ArrayList themes = new ArrayList();

	public ThemeAdapter(ThemeChoiceDialog dialog, ArrayList installed) {
		this.dialog = dialog;
		if (installed != null) {
			for (Object o : installed) {
				if (o != null) {
					themes.add(o);
				}
			}
		}
		Theme more = new Theme();
		more.setPackageName("THEME_MORE");
		more.setName(dialog.getContext().getString(R.string.theme_pages_getmore));
		// Added last, so its position is always getCount() - 1.
		themes.add(more);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		Theme theme = (Theme) themes.get(position);
		view.setGravity(Gravity.CENTER);
		view.setText(theme.getName());
		// Compared with the dialog's selectedPath: a row is cyan when its package name equals it
		// and white otherwise, and a null package name is never selected.
		boolean selected = theme.getPackageName() != null && theme.getPackageName().equals(dialog.selectedPath);
		view.setTextColor(selected ? Color.CYAN : Color.WHITE);
		return view;
	}
}
