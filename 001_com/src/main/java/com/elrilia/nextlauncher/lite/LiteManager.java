/*
 * Answers the lite smart menu's purchase questions from LauncherHelper and FeatureFlags, and sends
 * both unlock and purchase to the market page through openMarket. A trial counts as active only
 * while FeatureFlags.isTrial is set and the application context is not locked.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

/**
 * Full version and trial state for the lite smart menu. The full version counts as bought only
 * when LauncherHelper.isPremium says so; buying goes to the market page.
 */
public class LiteManager extends LauncherHelper {
	/**
	 * The product ids are only handed out by the two getters below.
	 */
	static final String FULL_PRODUCT_ID = "com.elrilia.nextlauncher.full";
	static final String LITE_PRODUCT_ID = "com.elrilia.nextlauncher.unlock";

	public static boolean isFullVersion(Context context) {
		return isPremium(context);
	}

	public static boolean isFunctionEnabled(String function) {
		return hasFeature(function);
	}

	public static boolean isTrialActive() {
		// Uses the application context, so it can be asked without a context.
		return FeatureFlags.isTrial && !isLocked(LauncherApplication.getContext());
	}

	public static String getFullProductId() {
		return FULL_PRODUCT_ID;
	}

	public static String getLiteProductId() {
		return LITE_PRODUCT_ID;
	}

	public static String getPurchaseLabel() {
		// The purchase label and the unlock label read the same string.
		return LauncherApplication.getContext().getString(R.string.buy_launcher);
	}

	public static String getUnlockLabel() {
		return LauncherApplication.getContext().getString(R.string.buy_launcher);
	}

	public static void unlock(Context context) {
		openMarket(context);
	}

	public static void purchase(Context context, String productId) {
		openMarket(context);
	}
}
