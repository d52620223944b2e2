package com.elrilia.nextlauncher.pref.font.current;

import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;

/**
 * Screen, dock and effect settings of the 3D model launcher; stored like the 2D ones.
 */
public class LauncherPrefs extends ScreenSettingInfo {
}
