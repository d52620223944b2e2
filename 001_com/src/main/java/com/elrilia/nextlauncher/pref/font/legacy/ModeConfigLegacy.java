package com.elrilia.nextlauncher.pref.font.legacy;

import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;

/**
 * Screen, dock and effect settings of the 2D launcher.
 */
public class ModeConfigLegacy extends ScreenSettingInfo {
}
