/*
 * Callbacks taking package name arrays; install, uninstall and update return a boolean, the other
 * two nothing.
 */
package com.elrilia.framework;

public interface PackageListener {
	boolean onInstall(String[] packageName);
	boolean onUninstall(String[] packageName);
	boolean onUpdate(String[] packageName);
	void onRemoveApps(String[] packageNames);
	void onClearApps(String[] packageNames);
}
