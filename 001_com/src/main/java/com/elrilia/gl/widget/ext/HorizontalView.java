package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal row of effects of the effect mix layer: a GLHorizontalListView.
 */
public class HorizontalView extends GLHorizontalListView {
	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindAdapter(com.go.gl.widget.GLListAdapter adapter) {
		setListAdapter(adapter);
	}
}
