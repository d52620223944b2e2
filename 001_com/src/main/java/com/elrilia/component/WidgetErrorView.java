/*
 * Plain LinearLayout subclass with only the two standard constructors, so it can be inflated from
 * XML or built in code; it adds no behaviour of its own.
 */
package com.elrilia.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The view a 2D widget shows in its place when it cannot be loaded (layout appwidget_error).
 */
public class WidgetErrorView extends LinearLayout {

	public WidgetErrorView(Context context) {
		super(context);
	}

	public WidgetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
