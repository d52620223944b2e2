package com.elrilia.nextlauncher.pref.font.legacy;

import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;

/**
 * Icon and background settings of the 2D launcher.
 */
public class PageConfigLegacy extends DesktopIconConfig {
}
