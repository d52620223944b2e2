/*
 * Binds each grid that setItems created to an IconReplaceAdapter over the items of the page with
 * the same index. clearCache empties every child adapter's cache.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

public class IconReplaceGridView extends AbsScrollGridView {
	
	public IconReplaceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void bindPages() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Child order matches page order here, since setItems adds pages 0 to 2 in sequence
			// just before calling this.
			GridView grid = (GridView) getChildAt(i);
			ArrayList items = getPageItems(i);
			grid.setAdapter(new IconReplaceAdapter(items, getContext()));
			grid.requestLayout();
		}
	}
	
	public void clearCache() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GridView grid = (GridView) getChildAt(i);
			// Every child's adapter must be an IconReplaceAdapter, so this should run only after
			// bindPages.
			IconReplaceAdapter adapter = (IconReplaceAdapter) grid.getAdapter();
			adapter.clearCache();
		}
	}

}
