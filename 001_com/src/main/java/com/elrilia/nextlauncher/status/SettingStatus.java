/*
 * A public static flag that any code may read or set; it starts false.
 */
package com.elrilia.nextlauncher.status;

/**
 * Whether a settings screen of the launcher is open.
 */
public class SettingStatus {

	public static boolean sIsInSetting = false;
}
