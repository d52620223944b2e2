/*
 * A plain data object for one store entry: every field is public and there is no logic.
 */
package com.elrilia.nextlauncher.gowidget.bean;

/**
 * What the store tells of an app it offers (a widget, theme, locker theme or live wallpaper):
 * its package, texts, version and where it is downloaded from.
 */
public class AppInfoBean {
	public String packageName;
	public String title;
	public String summary;
	public String detail;
	public String version;
	/**
	 * versionCode and size are kept as strings, not numbers.
	 */
	public String versionCode;
	public String size;
	public String iconUrl;
	public String downloadUrl;
	public String downUrl;
	public String fIcon;
	public String appId;
	public String themeInfo;
	public String payType;
	/** 0 when the app is free. */
	public int isFree = 0;
}
