/*
 * Works out the theme list's layout sizes from the display metrics and one orientation flag that
 * the whole process shares. The flag is set through setIsPortrait and decides two things: how many
 * themes fit in a row and which way the preview proportion is taken. It must therefore be set
 * before any row is measured. The overflow checks build on the row height plus the fixed-height
 * bar.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the theme list: how many themes a row holds, how high a row and the store bar are,
 * and whether the rows fill the screen.
 */
public class SpaceCalculator {
	/**
	 * The value is read again on every call, so a change applies to the next measurement made
	 * anywhere.
	 */
	public static boolean isPortrait = true;

	private static SpaceCalculator instance;

	private final Context context;

	private SpaceCalculator(Context context) {
		this.context = context;
	}

	public static synchronized SpaceCalculator getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context, so it never holds an activity.
			instance = new SpaceCalculator(context.getApplicationContext());
		}
		return instance;
	}

	public static void setIsPortrait(boolean portrait) {
		isPortrait = portrait;
	}

	/**
	 * Themes in one row: 3 in portrait, 5 in landscape.
	 */
	public static int getThemeListItemCount() {
		return isPortrait ? 3 : 5;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * A row is as high as a theme preview, which keeps the screen's proportions.
	 */
	public int calculateItemThemeScanViewHeight() {
		DisplayMetrics dm = metrics();
		int itemWidth = dm.widthPixels / getThemeListItemCount();
		// Both values are clamped to 1, so a zero metric never divides by zero. In portrait,
		// 1080x1920 gives an item width of 360 and a height of 360*1920/1080 = 640. In landscape,
		// 1920x1080 gives 384*1920/1080 = 682.
		int height = Math.max(dm.heightPixels, 1);
		int width = Math.max(dm.widthPixels, 1);
		return isPortrait ? itemWidth * height / width : itemWidth * width / height;
	}

	public int getGoStoreBarHeight() {
		// This is 48 density-independent pixels, for example 144 px at density 3.0.
		return (int) (48 * metrics().density);
	}

	/**
	 * Whether the rows alone are higher than the screen.
	 */
	public boolean isOverscreen(int rowCount, boolean withBar) {
		// Here the bar counts only when withBar is true, while calculateIsCover always counts it.
		int height = rowCount * calculateItemThemeScanViewHeight();
		if (withBar) {
			height += getGoStoreBarHeight();
		}
		return height > metrics().heightPixels;
	}

	/**
	 * Whether the rows and the store bar together are higher than the screen.
	 */
	public boolean calculateIsCover(int rowCount, boolean withBar) {
		return rowCount * calculateItemThemeScanViewHeight() + getGoStoreBarHeight() > metrics().heightPixels;
	}
}
