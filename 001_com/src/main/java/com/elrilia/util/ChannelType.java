/*
 * Holds constants only: the numeric channel codes and the launcher's package name under the
 * several names other code uses for it.
 */
package com.elrilia.util;

/**
 * The build channels that DeviceInfo.getUidAsInt reads from res/raw/uid, and the launcher's own
 * package names the store pages open.
 */
public class ChannelType {

	/** Google Play. */
	public static final int MARKET = 200;

	/** Amazon: no Google Play market. */
	public static final int NO_MARKET = 201;

	/**
	 * An alias, so code testing either WITHOUT_MARKET or NO_MARKET matches the same value.
	 */
	public static final int WITHOUT_MARKET = NO_MARKET;

	/** A shell (preinstalled) build: store pages open straight in the market app. */
	public static final int SHELL = 202;

	/** A web build: store pages open in the browser. */
	public static final int BROWSER = 203;

	public static final String LAUNCHER_PACKAGE = "com.elrilia.nextlauncher";

	/**
	 * APP_PACKAGE and MARKET_RATE both resolve to LAUNCHER_PACKAGE, so changing the package name
	 * there moves all three.
	 */
	public static final String APP_PACKAGE = LAUNCHER_PACKAGE;

	/** The package whose store page the rating opens. */
	public static final String MARKET_RATE = LAUNCHER_PACKAGE;

	/**
	 * View ids of the old world clock widget's images, which must not be cleared on update. They
	 * are ids of the widget's own package, which this build does not carry: none.
	 */
	public static final int[] clockImageIds = new int[] {};
}
