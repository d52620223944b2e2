/*
 * Holds one search-result row's icon and text views so recycled rows skip lookups.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.widget.TextView;

class SearchResultViewHolder {

	final SearchResultAdapter adapter;
	DiyGestureItemView iconView;
	TextView typeNameView;
	TextView nameView;

	SearchResultViewHolder(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
