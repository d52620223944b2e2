/*
 * Starts with the built-in drawer background and switches to the style's background path only when
 * that background comes from the theme.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.model.ThemeAppDrawer;

/**
 * The app drawer background of an applied theme, taken from its drawer style's "default_bg".
 */
public class AppDrawerProvider {
	public final ThemeAppDrawer appDrawer = new ThemeAppDrawer(R.drawable.appdrawer_allappz_bg);

	public AppDrawerProvider(AppDrawerStyle style) {
		ThemeDrawable background = style != null ? style.getBackground() : null;
		// A null style, a missing background or one not taken from the theme leaves appDrawer as
		// it was constructed.
		if (background != null && background.drawableValue.fromTheme) {
			appDrawer.enabled = true;
			appDrawer.drawablePath = background.drawableValue.themeValue;
		}
	}

	public AppDrawerProvider getThemeDrawer() {
		return this;
	}
}
