/*
 * Kinds of ad an Ad can record under its ad_type key.
 */
package com.beltetor.sdk.data.cache;

public enum AdType {
	INTERSTITIAL,
	CUSTOM;
}
