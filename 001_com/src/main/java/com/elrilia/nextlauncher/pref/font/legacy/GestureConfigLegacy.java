package com.elrilia.nextlauncher.pref.font.legacy;

import com.elrilia.nextlauncher.pref.font.GestureConfig;

/**
 * Gesture setting of the 2D launcher.
 */
public class GestureConfigLegacy extends GestureConfig {
}
