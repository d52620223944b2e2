/*
 * Fixed list of seven column names in a public static array, with a private constructor so the
 * class is never instantiated.
 */
package com.elrilia.data.settings;

/**
 * The columns of the wide SettingAdvanced table before version 7.
 */
public final class AdvancedSettingColumns {
	public static final String[] columns = { "ispemanentmemory", "highqualitydrawing", "screenlocked",
			"auto_clear_memory", "high_performance", "preventforceclose", "high_quality_icon" };

	private AdvancedSettingColumns() {
	}
}
