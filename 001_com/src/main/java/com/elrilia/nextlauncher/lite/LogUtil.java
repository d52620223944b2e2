package com.elrilia.nextlauncher.lite;

/**
 * The lite log of FeatureFlags under the name ThemeConfigParser uses.
 */
public class LogUtil extends FeatureFlags {
}
