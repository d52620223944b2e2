package com.elrilia.nextlauncher.gowidget;

import android.content.res.Resources;

public class GoWidgetLayoutInfo implements Cloneable {
	public String label = "";
	public String previewName = "";
	public String name = "";
	public String pkgName;
	public String className;
	public Resources resources = null;
	public int layoutId = -1;
	public String displayName = "";
	public int spanX = 0;
	public int spanY = 0;
	public int previewType = -1;
	public int widthDp = 0;
	public int heightDp = 0;
	public int sortOrder = -1;
	public int rank = 0;
	/** The style's id, type and type name in the widget package's style lists. */
	public int styleId = 0;
	public int styleType = 0;
	public String styleTypeName;
	/** The preview drawable's id in resources. */
	public int previewResId = 0;
	/** Class names of the style's configuration and settings activities, null when none. */
	public String configActivity;
	public String settingActivity;
	/** The widget kind of the style (1 horizontal), and the theme package and theme id picked for it; themeId is -1 when none. */
	public int widgetType = 0;
	public String theme;
	public int themeId = -1;

	/**
	 * Field-by-field copy; resources and the strings are shared references, not duplicated.
	 */
	public GoWidgetLayoutInfo copy() {
		GoWidgetLayoutInfo layoutInfo = new GoWidgetLayoutInfo();
		layoutInfo.name = name;
		layoutInfo.label = label;
		layoutInfo.previewName = previewName;
		layoutInfo.resources = resources;
		layoutInfo.layoutId = layoutId;
		layoutInfo.displayName = displayName;
		layoutInfo.spanX = spanX;
		layoutInfo.spanY = spanY;
		layoutInfo.previewType = previewType;
		layoutInfo.widthDp = widthDp;
		layoutInfo.heightDp = heightDp;
		layoutInfo.pkgName = pkgName;
		layoutInfo.className = className;
		layoutInfo.sortOrder = sortOrder;
		layoutInfo.rank=rank;
		layoutInfo.styleId = styleId;
		layoutInfo.styleType = styleType;
		layoutInfo.styleTypeName = styleTypeName;
		layoutInfo.previewResId = previewResId;
		layoutInfo.configActivity = configActivity;
		layoutInfo.settingActivity = settingActivity;
		layoutInfo.widgetType = widgetType;
		layoutInfo.theme = theme;
		layoutInfo.themeId = themeId;
		return layoutInfo;
	};

	@Override
	public Object clone() {
		GoWidgetLayoutInfo copy = null;
		try {
			copy = (GoWidgetLayoutInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
}
