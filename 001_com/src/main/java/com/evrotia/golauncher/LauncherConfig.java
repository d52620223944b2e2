/*
 * Process-wide build settings held in static fields: configure writes all seven at once and the
 * getters only read them. Before configure runs, the booleans read false, the strings null and the
 * ints 0. Static constants elsewhere, such as the package names in ThemeManager and
 * PackageNameHolder, keep whatever configure had set when those classes loaded.
 */
package com.evrotia.golauncher;

public class LauncherConfig {

	private static boolean trial;
	private static boolean sceneMode;

	private static String channelCode;
	private static int buildNumber;
	private static String buildChannel;
	private static String deviceKey;
	private static int buildType;
	
	public LauncherConfig() {
	}

	public static void configure(boolean isTrial, boolean isSceneMode, String channel_code, int build_number,
			String build_channel, String deviceKeyArg, int buildTypeArg) {
		trial = isTrial;
		sceneMode = isSceneMode;
		
		channelCode = channel_code;
		buildNumber = build_number;
	    buildChannel = build_channel;
	    deviceKey = deviceKeyArg;
	    buildType = buildTypeArg;
	}

	/**
	 * Trial builds get the ".trial" suffixed name; if configure has not yet run, trial is false
	 * and the full name is returned.
	 */
	public static String getPackageName() {
		if (trial) {
			return "com.elrilia.nextlauncher.trial";
		} else {
			return "com.elrilia.nextlauncher";
		}
	}

	public static boolean isFullVersion() {
		return !trial;
	}

	public static boolean isSceneMode() {
		return sceneMode;
	}
	
	public static String getChannelCode() {
		return channelCode;
	}
	
	public static int getBuildNumber() {
		return buildNumber;
	}
	
	public static String getBuildChannel() {
		return buildChannel;
	}
	
	public static String getDeviceKey() {
		return deviceKey;
	}
	
	public static int getBuildType() {
		return buildType;
	}
	
}
