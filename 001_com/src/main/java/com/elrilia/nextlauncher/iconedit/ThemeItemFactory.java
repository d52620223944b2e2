/*
 * Builds ThemeItems from IconTextLabel styles, using each style's title as both the name and the
 * shown text.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The label styles of the outer ring: "none", "theme", then the label styles of the style file.
 */
public class ThemeItemFactory {

	public static ThemeItem createNoneItem() {
		IconTextLabel none = AppNameStyleManager.createNoneStyle();
		// The fixed none and theme items keep the colours of their own styles.
		return new ThemeItem(none.title, none.title, none.textColor, none.bold);
	}

	public static ThemeItem createThemeItem() {
		IconTextLabel theme = AppNameStyleManager.createThemeStyle();
		return new ThemeItem(theme.title, theme.title, theme.textColor, theme.bold);
	}

	/**
	 * One item per label style, in the given text colour.
	 */
	public static List loadThemeItems(Context context, int textColor) {
		List items = new ArrayList();
		for (Object o : AppNameStyleManager.getStyles(context)) {
			IconTextLabel style = (IconTextLabel) o;
			// Loaded styles take the caller's textColor instead of their own, and every element
			// from getStyles must be an IconTextLabel or the cast fails.
			items.add(new ThemeItem(style.title, style.title, textColor, style.bold));
		}
		return items;
	}
}
