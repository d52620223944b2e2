package com.elrilia.nextlauncher.lite;

/**
 * The lite flags and log of FeatureFlags, under the name some callers use.
 */
public class LiteConfig extends FeatureFlags {
}
