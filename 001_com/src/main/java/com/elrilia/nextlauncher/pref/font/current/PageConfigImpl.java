package com.elrilia.nextlauncher.pref.font.current;

import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;

/**
 * Icon and background settings of the 3D model launcher; stored like the 2D ones.
 */
public class PageConfigImpl extends DesktopIconConfig {
}
