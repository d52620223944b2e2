/*
 * Getters that a theme listener hands out through getAccessor, one for each applied part: the
 * workspace, drawer, folder, dock, desktop and drawable models, the icon pieces and the frame
 * count.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.theme.skin.AppDrawerProvider;
import com.elrilia.nextlauncher.theme.skin.CommonIconStyle;
import com.elrilia.nextlauncher.theme.skin.DesktopModel;
import com.elrilia.nextlauncher.theme.skin.DockModel;
import com.elrilia.nextlauncher.theme.skin.DrawableModel;
import com.elrilia.nextlauncher.theme.skin.FolderModel;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.skin.WorkspaceAdapter;
import com.elrilia.theme.element.ThemeDrawable;

/**
 * Read access to the parts of the theme a manager has applied.
 */
public interface ThemeAccessor {
	WorkspaceAdapter getWorkspaceAdapter();

	ThemeDrawable getIconFor(String packageName);

	AppDrawerProvider getAppDrawerProvider();

	ThemeDrawable getIndicatorIcon();

	ThemeDrawable getIndicatorIconAlt();

	int getFrameCount();

	CommonIconStyle getFilterModel();

	FolderModel getFolderModel();

	DockModel getDockModel();

	IconSet getAppFilter();

	/**
	 * The model types returned here are thin wrappers whose getSource returns the object they were
	 * built with.
	 */
	DesktopModel getDesktopModel();

	DrawableModel getDrawableModel();
}
