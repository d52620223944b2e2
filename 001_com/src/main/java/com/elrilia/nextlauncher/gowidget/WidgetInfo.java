/*
 * A widget plug-in record that adds a GO widget flag, an update flag, activity names and catalog
 * texts to the plug-in base fields.
 */
package com.elrilia.nextlauncher.gowidget;

/**
 * A widget or pet plug-in as the widget lists and the catalog know it: the plug-in's provider,
 * package and download data, with the activities and catalog texts of the widget.
 */
public class WidgetInfo extends GoWidgetPluginInfo {
	/**
	 * WidgetCache sets this only for entries from the com.gau.go.3dwidget group.
	 */
	public boolean isGoWidget = false;
	public boolean needsUpdate = false;
	public String configActivity;
	public String settingActivity;
	public String summary;
	public String detail;

	/**
	 * An entry of the launcher's own lists: its provider's empty package marks an icon of this app
	 * (WidgetManagerUtils.getWidgetIcon).
	 */
	public WidgetInfo() {
		super("", "");
		// Both constructors mark the entry as installed.
		installed = true;
	}

	public WidgetInfo(String packageName, String className) {
		super(packageName, className);
		installed = true;
	}
}
