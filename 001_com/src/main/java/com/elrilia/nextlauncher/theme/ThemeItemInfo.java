/*
 * Plain data holder for one theme item, with a toString that prints each field on its own line as
 * "name: value".
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;

public class ThemeItemInfo {
	public int rid;
	public int type;
	public int actType;
	public String actValue;
	public int cellSize;
	public int viewType;
	public String pic;
	public String name;
//	存放应用信息bean
	public AppInfoBean appInfoBean;
//	保存不同类型下bean
	public TypeInfoBean typeInfoBean;
	
	@Override
	public String toString() {
		// StringBuilder.append writes a null reference as the text "null", so toString also works
		// while fields are unset.
		StringBuilder s = new StringBuilder();
		s.append("rid: ").append(rid).append("\n")
		.append("type: ").append(type).append("\n")
		.append("actType: ").append(actType).append("\n")
		.append("actValue: ").append(actValue).append("\n")
		.append("cellSize: ").append(cellSize).append("\n")
		.append("viewType: ").append(viewType).append("\n")
		.append("pic: ").append(pic).append("\n")
		.append("name: ").append(name).append("\n")
		.append("appInfoBean: ").append(appInfoBean).append("\n")
		.append("typeInfoBean: ").append(typeInfoBean).append("\n");
		
		return s.toString();
	}
}
