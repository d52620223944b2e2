package com.elrilia.nextlauncher.pref.font.current;

import com.elrilia.nextlauncher.pref.font.GestureConfig;

/**
 * Gesture setting of the 3D model launcher; stored like the 2D one.
 */
public class GestureConfigImpl extends GestureConfig {
}
