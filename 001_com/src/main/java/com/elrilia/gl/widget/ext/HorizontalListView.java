package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.widget.GLListAdapter;

/**
 * The horizontal list of the effect settings: a GLHorizontalListView taking its data adapter.
 */
public class HorizontalListView extends GLHorizontalListView {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataAdapter(GLListAdapter adapter) {
		setListAdapter(adapter);
	}
}
