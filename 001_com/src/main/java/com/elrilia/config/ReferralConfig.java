/*
 * Holds two public static string constants, a package name and a tag, and nothing else; it has no
 * methods and no instance state.
 */
package com.elrilia.config;

/**
 * The app the launcher recommends through its "speed up" shortcut (DU Speed Booster) and the code
 * its recommendation is counted under.
 */
public class ReferralConfig {

	public static final String referralSource = "com.dianxinos.optimizer.duplay";

	/** It has no code of its own in the statistics. */
	public static final String referralTag = "";
}
