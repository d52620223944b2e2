/*
 * Static fields, so one record is shared by the whole process; nothing here sets or clears them.
 */
package com.elrilia.nextlauncher.lite;

/**
 * The last app the user asked to uninstall, and when.
 */
public class UninstallRecord {
	public static String packageName;
	public static long uninstallTime;
}
