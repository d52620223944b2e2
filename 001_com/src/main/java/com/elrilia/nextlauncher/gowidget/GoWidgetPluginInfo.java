package com.elrilia.nextlauncher.gowidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

/**
 * A GO widget plugin package: install and enable state, download and preview locations, and the
 * provider info whose label the adapter shows.
 */
public class GoWidgetPluginInfo {

	public GoWidgetPluginInfo() {
	}

	/**
	 * Sets only the provider component and packageName; every other field keeps its default, e.g.
	 * visible stays true.
	 */
	public GoWidgetPluginInfo(String pkgName, String className) {
		providerInfo.provider = new ComponentName(pkgName, className);
		this.packageName = pkgName;
	}
	public boolean installed = false;
	public boolean enabled = false;
	public boolean visible = true;
	/** True for a 3D widget plugin; added widgets carry it as gowidget_is3d. */
	public boolean is3D = false;
	public String pluginName;
	public String iconPath;
	public String downloadUrl; // 下载地址
	public String previewUrl;
	public String versionCode; // 版本号
	public String packageName; // 包名
	public boolean previewLoadable;
	/** True when the market has a newer version than the one installed. */
	public boolean hasUpdate = false;
	private String cachedLabel = null;
	public String extraData = null;
	/**
	 * The plugin's store address (a Google Play link or a download url), given with the package
	 * name when the plugin is fetched; null opens its Play page by package name.
	 */
	public String gmId;
	/** Whether the plugin's styles are read from its "new" style lists (see GoWidgetManager.getLayouts). */
	public boolean layoutFlag = true;
	public AppWidgetProviderInfo providerInfo = new AppWidgetProviderInfo();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Starts with Object's identity string, so two plugins with equal fields still print
		// differently.
		sb.append(super.toString());

		sb.append(" - downUrl:").append(downloadUrl).append(" iconPath:")
				.append(iconPath).append(" versionCode:")
				.append(versionCode).append(" pkgName:").append(packageName);

		return sb.toString();
	}

}
