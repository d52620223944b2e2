/*
 * Read-only view of the active theme's resources for the rest of the launcher. Each controller
 * supplies an implementation backed by its current fields, so results follow the latest applyTheme
 * or mix.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.PopupDialogTheme;
import com.elrilia.nextlauncher.theme.resources.RenameDialogTheme;
import com.elrilia.nextlauncher.theme.resources.SwordTheme;
import com.elrilia.nextlauncher.theme.resources.WallpaperTheme;
import com.elrilia.nextlauncher.theme.resources.WidgetPickTheme;
import com.elrilia.nextlauncher.theme.resources.WidgetZoomTheme;
import com.elrilia.theme.value.ImageThemeItem;

public interface ThemeDataProvider {
	public ImageThemeItem getDrawable(String drawInfo);
	WallpaperTheme getPreviewInfo();
	ImageThemeItem getPageIndicator();
	ImageThemeItem getPageIndicatorFocus();
	WidgetZoomTheme getWorkspaceInfo();
	/**
	 * Returns the workspace icon label color as a plain int.
	 */
	int getIconTextColor();
	IconThemeMap getDrawerFilter();
	SwordTheme getDrawerInfo();
	PopupDialogTheme getLayoutInfo();
	IconSet getDrawableSource();
	RenameDialogTheme getFolderInfo();
	WidgetPickTheme getTextStyle();
}
