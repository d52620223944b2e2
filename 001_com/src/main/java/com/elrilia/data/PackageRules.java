/*
 * Static prefix test on package names; null gives false, and the prefix includes the trailing dot,
 * so the bare launcher package itself does not match.
 */
package com.elrilia.data;

/**
 * Which installed packages are add-ons of the launcher itself.
 */
public class PackageRules {

	private static final String ADD_ON_PREFIX = "com.elrilia.nextlauncher.";

	/**
	 * Whether the package is one of the launcher's add-ons (widgets, themes, language packs...).
	 */
	public static boolean matches(String packageName) {
		return packageName != null && packageName.startsWith(ADD_ON_PREFIX);
	}
}
