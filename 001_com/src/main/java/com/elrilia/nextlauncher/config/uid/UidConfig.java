/*
 * Holds the supported uid values in a one-entry public array.
 */
package com.elrilia.nextlauncher.config.uid;

/**
 * The build channels (uids of res/raw/uid) that reach their apps through the Google Play market.
 */
public class UidConfig {

	public static final int[] supportedUids = new int[] { 200 };
}
