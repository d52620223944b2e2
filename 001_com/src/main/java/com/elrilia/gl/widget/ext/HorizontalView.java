/*
 * A HorizontalListView under another name. bindAdapter is just setAdapter, so it also resets the
 * scroll and rebuilds the items.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The row of effects of the effect mix layer: a HorizontalListView.
 */
public class HorizontalView extends HorizontalListView {
	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}
}
