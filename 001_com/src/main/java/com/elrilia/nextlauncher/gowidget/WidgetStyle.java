/*
 * A plain holder for the fields of one widget style, with no behavior.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.res.Resources;

/**
 * One style of a go widget, read from the widget package's style arrays: its preview, name,
 * type, layout, size and its configure and setting activities.
 */
public class WidgetStyle {
	public Resources resources;
	public String packageName;
	public int resId;
	public String name;
	public int styleType;
	public String typeText;
	public String layoutId;
	/**
	 * configName starts out empty, while settingName and the other strings start out null.
	 */
	public String configName = "";
	public String settingName;
	public int widgetType;
	public int column;
	public int row;
	public int minWidth;
	public int minHeight;
}
