/*
 * Builds store links for a package name by concatenation. Three helpers pass fixed URL-encoded
 * referrer suffixes that differ only in the campaign value, and the web-page form carries no
 * referrer.
 */
package com.elrilia.util;

public class MarketUrls {
	
	public static final String getMarketUrl(String pkgName) {
		return buildMarketUrl(pkgName, "&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3Dhomescreenicon");
	}
	
	public static final String buildMarketUrl(String pkgName, String param) {
		// The package name and param are appended as given, so param must already begin with "&"
		// and be encoded.
		return "market://details?id=" + pkgName + param;
	}
	
	public static final String getMarketUrlForWidget(String pkgName) {
		return buildMarketUrl(pkgName, "&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3Dhomescreenwidget");
	}

	public static final String getMarketUrlForAddWidget(String pkgName) {
		return buildMarketUrl(pkgName, "&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3Daddwidget");
	}

	/**
	 * The app's page on the Google Play web site, for devices without the market app.
	 */
	public static final String getDetailUrl(String pkgName) {
		return "https://play.google.com/store/apps/details?id=" + pkgName;
	}
}
