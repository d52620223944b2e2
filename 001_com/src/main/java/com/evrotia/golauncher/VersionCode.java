/*
 * Holds a public, non-final static version string, set to "200".
 */
package com.evrotia.golauncher;

public final class VersionCode {
	public static String version = "200";
}
