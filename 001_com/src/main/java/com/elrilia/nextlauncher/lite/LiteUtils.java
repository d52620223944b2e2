package com.elrilia.nextlauncher.lite;

/**
 * The lite checks of LauncherHelper (isEnabled, isSupported, isValidKey, fillResourceList) under
 * the name the effect previews use.
 */
public class LiteUtils extends LauncherHelper {
}
