/*
 * Adapts a SceneThemeController to the ThemeDataProvider interface, reading the controller's
 * workspaceSource, shareSource, filterSource and appDrawableSource on each call. Unlike
 * MixDataProvider, it returns page-indicator images that are fixed app drawables rather than theme
 * data.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.PopupDialogTheme;
import com.elrilia.nextlauncher.theme.resources.RenameDialogTheme;
import com.elrilia.nextlauncher.theme.resources.SwordTheme;
import com.elrilia.nextlauncher.theme.resources.WallpaperTheme;
import com.elrilia.nextlauncher.theme.resources.WidgetPickTheme;
import com.elrilia.nextlauncher.theme.resources.WidgetZoomTheme;
import com.elrilia.theme.value.ImageThemeItem;

class SceneDataProvider implements ThemeDataProvider {
	final SceneThemeController controller;
	
	SceneDataProvider(SceneThemeController c) {
		controller = c;
	}
	
	@Override
	public WidgetZoomTheme getWorkspaceInfo() {
		return controller.workspaceSource.styleAux;
	}
	
	@Override
	public ImageThemeItem getDrawable(String drawInfo) {
		// Looks the image up by the given key in the dock style of the scene share config.
		return controller.shareSource.dockStyle.getImage(drawInfo);
	}
	
	@Override
	public WallpaperTheme getPreviewInfo() {
		return controller.shareSource.previewStyle;
	}
	
	@Override
	public ImageThemeItem getPageIndicator() {
		// A new item is created from a bundled resource on each call, so a scene theme cannot
		// change either indicator.
		return new ImageThemeItem(R.drawable.indeicator_line);
	}
	
	@Override
	public ImageThemeItem getPageIndicatorFocus() {
		return new ImageThemeItem(R.drawable.indeicator_line2);
	}
	@Override
	public int getIconTextColor() {
		// The stored color must be an Integer for the unboxing cast to succeed.
		return (Integer) controller.workspaceSource.getIconTextColor().value;
	}

	@Override
	public IconThemeMap getDrawerFilter() {
		return controller.filterSource;
	}
	
	/**
	 * The scene share config supplies drawer, layout and folder data from its effect, wallpaper
	 * and status styles.
	 */
	@Override
	public SwordTheme getDrawerInfo() {
		return controller.shareSource.effectStyle;
	}
	
	@Override
	public PopupDialogTheme getLayoutInfo() {
		return controller.shareSource.wallpaperStyle;
	}
	
	@Override
	public IconSet getDrawableSource() {
		return controller.appDrawableSource;
	}
	
	@Override
	public RenameDialogTheme getFolderInfo() {
		return controller.shareSource.statusStyle;
	}

	@Override
	public WidgetPickTheme getTextStyle() {
		return controller.workspaceSource.sceneTheme;
	}
}
