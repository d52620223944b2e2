/*
 * Plain holder for one widget of the catalog that WidgetRequestBuilder reads and writes. Each
 * field maps to one XML attribute. The icons are kept as a list, but only its first entry is
 * stored.
 */
package com.elrilia.nextlauncher.gowidget.online;

import java.util.ArrayList;

/**
 * A widget of the widget catalog file: package, texts, version, download and icon.
 */
public class WidgetConfig {
	private String packageName;
	private String title;
	private String downloadUrl;
	private String version;
	private String summary;
	private String detail;
	private String iconUrl;
	/**
	 * Starts out empty and is never replaced, so getIcons never returns null.
	 */
	private ArrayList icons = new ArrayList();

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * The icon file names; the first is the one shown.
	 */
	public ArrayList getIcons() {
		// Returns the list itself rather than a copy, so a caller that changes it changes this
		// widget.
		return icons;
	}

	/**
	 * Makes icon the one icon of the widget.
	 */
	public void setIcon(String icon) {
		// Old icons are dropped first. For example, setIcon(null) on a widget with two icons
		// leaves it with none, and WidgetRequestBuilder then writes no icon attribute for it.
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
	}
}
