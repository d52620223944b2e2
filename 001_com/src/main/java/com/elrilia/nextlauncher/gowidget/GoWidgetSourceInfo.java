/*
 * Plain holder naming a widget's source package, class, layout and span.
 */
package com.elrilia.nextlauncher.gowidget;

public class GoWidgetSourceInfo {
	public String packageName;
	public String className;
	public String layoutName;
	public int layoutId;
	public int minSpan;
}
