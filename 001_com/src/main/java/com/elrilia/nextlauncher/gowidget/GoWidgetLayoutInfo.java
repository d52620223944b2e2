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
		return layoutInfo;
	};

	@Override
	public Object clone() {
		GoWidgetLayoutInfo obj = null;
		try {
			obj = (GoWidgetLayoutInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
