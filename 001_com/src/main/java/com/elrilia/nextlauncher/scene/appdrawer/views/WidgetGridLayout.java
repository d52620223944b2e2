/*
 * Grid layout for widget entries, with 10 units of padding on the left and right and 10 between
 * cells in both directions.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.gl.widget.ext.GLGridLayout;

public class WidgetGridLayout extends GLGridLayout {
	
	public WidgetGridLayout(Context context){
		this(context,null);
	}
	
	public WidgetGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setPadding(10 , 0, 10, 0);
	    setHorizontalSpacing(10);
	    setVerticalSpacing(10);
	}
}
