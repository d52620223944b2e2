/*
 * Lays out one row of theme item views horizontally and also keeps them, in the order added, in
 * its own list for rebinding.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * One row of the theme list, holding the item views of its themes side by side.
 */
public class ThemeRowView extends LinearLayout {
	private final ArrayList itemViews = new ArrayList();
	private final boolean evenWidth;

	public ThemeRowView(Context context, boolean evenWidth) {
		super(context);
		this.evenWidth = evenWidth;
		setOrientation(HORIZONTAL);
	}

	public void addItem(ItemThemeView view) {
		itemViews.add(view);
		if (evenWidth) {
			// Zero width with weight 1 splits the row equally, so three items on a 1080 px row get
			// 360 px each.
			addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		} else {
			addView(view);
		}
	}

	public void clearItems() {
		itemViews.clear();
		removeAllViews();
	}

	public ArrayList getItemViews() {
		return itemViews;
	}

	/**
	 * Shows every item again before the row is bound to other themes.
	 */
	public void prepareForReuse() {
		// Only visibility is reset; the views stay attached.
		for (Object o : itemViews) {
			((View) o).setVisibility(View.VISIBLE);
		}
	}
}
