/*
 * Background thread that collects replaceable icons for one theme, filters them and hands them to
 * the icon view. A non-default theme package contributes drawable.xml icons if it is a theme app,
 * plus appfilter.xml and dock icons if it is a launcher icon theme. A package that is both
 * contributes both sets. The default theme builds the same maps from built-in data. The result is
 * cached under themeIndex, then sent to the view's handler as message 0, where
 * ReplaceMessageHandler applies it on the handler's thread.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.theme.BaseThemeManager;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.theme.value.DrawableThemeItem;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ThemeIconLoader extends Thread {
	final IconReplaceView iconView;
	private Theme theme;
	private int themeIndex;

	public ThemeIconLoader(IconReplaceView iconView, Theme theme,
			int themeIndex) {
		super();
		this.iconView = iconView;
		this.theme = theme;
		this.themeIndex = themeIndex;
	}

	public void run() {

		List icons = new ArrayList();
		if (!theme.getPackageName().equals(ThemeManager.DEFAULT_THEME_PACKAGE)) {
			if (BaseThemeManager.isThemeApp(theme.getPackageName())) {
				icons.addAll(ThemeLoader.loadDrawableConfig(iconView.getContext(), theme, "drawable.xml").getAllIcons());
			}

			if (IconThemeManager.isNextLauncherTheme(theme.getPackageName())) {
				IconThemeMap iconTheme = ThemeLoader.loadIconThemeMap(iconView.getContext(), theme, "appfilter.xml");
				ShareThemeConfig shareConfig = ThemeLoader.loadShareConfig(iconView.getContext(), theme, "share.xml");
				icons.addAll(iconTheme.getAllIcons());
				icons.addAll(shareConfig.dock.getDockDrawables());
			}
		} else {		
			IconThemeMap iconTheme = new IconThemeMap(true);
			ShareThemeConfig shareConfig = new ShareThemeConfig();
			icons.addAll(iconTheme.getAllIcons());
			icons.addAll(shareConfig.dock.getDockDrawables());
		}
		List iconsName = new ArrayList();
		
		// drop disabled, missing and duplicate icons
		for (Iterator it = icons.iterator(); it.hasNext();) {
			ImageThemeItem item = (ImageThemeItem) it.next();
			DrawableThemeItem drawable = item.drawableValue;
			// Every item is bound to this theme's package before its id or availability is read.
			drawable.setPackageName(theme.getPackageName());
			// For a launcher package, isTheme is false, so only missing drawables are dropped;
			// availability and duplicate checks apply to other packages only.
			boolean isTheme = !ThemeManager.isLauncherPackage(theme.getPackageName());
			boolean disabled = isTheme && !drawable.themeAvailable;
			boolean notExist = drawable.getDrawableId() <= 0;
			// The first item with a given themeValue is kept and later ones are removed; for
			// example, two dock entries with the same value leave one.
			boolean duplicate = isTheme && iconsName.contains(drawable.themeValue);
			if (!disabled && !duplicate && !notExist) {
				iconsName.add(drawable.themeValue);
			} else {
				it.remove();
			}
		}

		// The list is cached before it is posted, so the cache holds the same filtered list the
		// grid receives.
		iconView.iconCache.put(themeIndex, icons);
		iconView.handler.sendMessage(iconView.handler.obtainMessage(0, icons));
	}

}
