/*
 * Supplies the two default indicator images, circle and dot, under a resource set named Indicator;
 * addImage and getImage come from ThemeResourceSet and use the same key strings.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

public class IndicatorTheme extends ThemeResourceSet {

	final LauncherThemeSet owner;

	public IndicatorTheme(LauncherThemeSet owner) {
		super("Indicator");
		this.owner = owner;
		addImage("indicator_circle", R.drawable.indicator_circle);
		addImage("indicator_dot", R.drawable.indicator_dot);
	}

	public ImageThemeItem getIndicatorCircle() {
		return getImage("indicator_circle");
	}

	public ImageThemeItem getIndicatorDot() {
		return getImage("indicator_dot");
	}
}
