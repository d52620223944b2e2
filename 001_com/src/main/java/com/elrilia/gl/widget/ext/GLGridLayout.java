package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewGroup;

/**
 * Lays its children out in a grid of equal cells.
 */
public class GLGridLayout extends GLViewGroup {
	public GLGridLayout(Context context) {
		super(context);
	}

	public GLGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
