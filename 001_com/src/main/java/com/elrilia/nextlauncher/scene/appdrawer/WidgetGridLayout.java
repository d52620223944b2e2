/*
 * Grid layout for one widget browser page, with 10 units of left and right padding and 10 between
 * cells in both directions; its creator sets the rows and columns.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.gl.widget.ext.GLGridLayout;

/**
 * 微件浏览器GrdView的子View布局方式
 * 
 */
public class WidgetGridLayout extends GLGridLayout {


	public WidgetGridLayout(Context context) {
		this(context, null);
	}

	/**
	 * 设置内边距和横竖间隔
	 */
	public WidgetGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(10, 0, 10, 0);
		setHorizontalSpacing(10);
		setVerticalSpacing(10);
	}

}
