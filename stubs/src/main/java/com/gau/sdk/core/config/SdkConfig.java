// Stand-in for the maker's ad SDK: its configuration.
package com.gau.sdk.core.config;

public class SdkConfig {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
