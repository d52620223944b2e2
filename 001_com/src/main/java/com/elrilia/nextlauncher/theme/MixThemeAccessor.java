/*
 * Serves a MixThemeManager's current models through the ThemeAccessor interface. Most getters
 * build a new wrapper around the manager's field on every call, so callers see whatever the
 * manager holds at that moment. getFilterModel and getAppFilter return the manager's objects
 * themselves.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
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
 * 掺配主题管理访问器
 */
class MixThemeAccessor implements ThemeAccessor {
	
	final MixThemeManager mixManager;
	
	MixThemeAccessor(MixThemeManager manager) {
		super();
		mixManager = manager;
	}	
	
	@Override
	public WorkspaceAdapter getWorkspaceAdapter() {
		return new WorkspaceAdapter(mixManager.workspaceModel);
	}

	@Override
	public ThemeDrawable getIconFor(String packageName) {
		// Looks the package name up in the filter model's drawable map; the cast assumes every
		// value stored there is a ThemeDrawable.
		return (ThemeDrawable) mixManager.filterModel.drawables.get(packageName);
	}

	@Override
	public AppDrawerProvider getAppDrawerProvider() {
		return new AppDrawerProvider(mixManager.drawerModel);
	}

	@Override
	public ThemeDrawable getIndicatorIcon() {
		// Both indicator lines come from the folder-select part of the mixed share model, so a
		// dock or folder mix that replaces that part changes them too.
		return mixManager.shareModel.folderSelectApp.getIndicatorLine();
	}

	@Override
	public ThemeDrawable getIndicatorIconAlt() {
		return mixManager.shareModel.folderSelectApp.getIndicatorLine2();
	}

	@Override
	public int getFrameCount() {
		// The frame count is a static value shared by all themes, not read from the mixed theme.
		return IconThemeSet.baseCount;
	}

	
	@Override
	public CommonIconStyle getFilterModel() {
		return mixManager.filterModel;
	}

	@Override
	public FolderModel getFolderModel() {
		// The folder model comes from a newly created SelectorState on each call, so it never
		// reflects a mixed-in theme.
		return new SelectorState().state;
	}

	@Override
	public DockModel getDockModel() {
		return new DockModel(mixManager.shareModel.dock);
	}
	
	@Override
	public IconSet getAppFilter() {
		return mixManager.iconModel;
	}

	@Override
	public DesktopModel getDesktopModel() {
		return new DesktopModel(mixManager.shareModel);
	}
	
	@Override
	public DrawableModel getDrawableModel() {
		return new DrawableModel(mixManager.iconModel);
	}

}
