/*
 * Exposes a MixThemeController's current fields through the ThemeDataProvider interface. It reads
 * them on every call rather than caching them, so a reload or a mix in the controller shows up on
 * the next call. Most values come from the controller's shareSource and iconSource.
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

class MixDataProvider implements ThemeDataProvider {
	/**
	 * The getters assume the controller's sources are set, as initSources or one of the load paths
	 * leaves them.
	 */
	final MixThemeController controller;
	
	MixDataProvider(MixThemeController c) {
		controller = c;
	}
	
	@Override
	public WidgetZoomTheme getWorkspaceInfo() {
		return controller.iconSource.dock;
	}
	
	@Override
	public ImageThemeItem getDrawable(String drawInfo) {
		return controller.shareSource.dock.getDrawable(drawInfo);
	}
	
	@Override
	public WallpaperTheme getPreviewInfo() {
		return controller.shareSource.wallpaper;
	}
	
	@Override
	public ImageThemeItem getPageIndicator() {
		// Both page-indicator images come from the folder dialog section, which mixFolder can
		// replace with another package's.
		return controller.shareSource.userFolderDialog.getIndicatorLine();
	}
	
	@Override
	public ImageThemeItem getPageIndicatorFocus() {
		return controller.shareSource.userFolderDialog.getIndicatorLine2();
	}
	@Override
	public int getIconTextColor() {
		// Unboxes the stored color as an Integer; the cast fails if the value holds another type.
		return (Integer) controller.iconSource.getIconTextColor().value;
	}

	@Override
	public IconThemeMap getDrawerFilter() {
		return controller.filterSource;
	}
	
	@Override
	public SwordTheme getDrawerInfo() {
		return controller.shareSource.sword;
	}
	
	@Override
	public PopupDialogTheme getLayoutInfo() {
		return controller.shareSource.popupDialog;
	}
	
	@Override
	public IconSet getDrawableSource() {
		return controller.iconDrawables;
	}
	
	@Override
	public RenameDialogTheme getFolderInfo() {
		return controller.shareSource.rename;
	}

	@Override
	public WidgetPickTheme getTextStyle() {
		return controller.iconSource.folder;
	}
}
