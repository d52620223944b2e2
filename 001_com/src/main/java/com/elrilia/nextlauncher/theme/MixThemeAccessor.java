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
 * 掺配主题管理访问器
 */
class MixThemeAccessor implements ThemeAccessor {
	
	/**
	 * Every getter reads the manager's fields when it is called, so results follow whatever models
	 * the manager holds, including after a reset replaces them.
	 */
	final MixThemeManager mixManager;
	
	MixThemeAccessor(MixThemeManager manager) {
		super();
		mixManager = manager;
	}	
	
	@Override
	public WorkspaceAdapter getWorkspaceAdapter() {
		return mixManager.workspaceModel.workspaceAdapter;
	}

	@Override
	public ThemeDrawable getIconFor(String packageName) {
		return mixManager.shareModel.icons.getIcon(packageName);
	}

	@Override
	public AppDrawerProvider getAppDrawerProvider() {
		return mixManager.shareModel.appDrawer;
	}

	@Override
	public ThemeDrawable getIndicatorIcon() {
		return mixManager.shareModel.folderIcons.getIndicatorIcon();
	}

	@Override
	public ThemeDrawable getIndicatorIconAlt() {
		return mixManager.shareModel.folderIcons.getIndicatorIconAlt();
	}

	@Override
	public int getFrameCount() {
		// frameCount is unboxed here, so a null value throws NullPointerException.
		return (Integer) mixManager.workspaceModel.getValues().frameCount;
	}

	
	@Override
	public CommonIconStyle getFilterModel() {
		return mixManager.filterModel;
	}

	@Override
	public FolderModel getFolderModel() {
		return mixManager.shareModel.folder;
	}

	@Override
	public DockModel getDockModel() {
		return mixManager.shareModel.dockModel;
	}
	
	@Override
	public IconSet getAppFilter() {
		// Returns iconModel, while getFilterModel returns filterModel.
		return mixManager.iconModel;
	}

	@Override
	public DesktopModel getDesktopModel() {
		return mixManager.shareModel.desktop;
	}
	
	@Override
	public DrawableModel getDrawableModel() {
		return mixManager.workspaceModel.drawableModel;
	}

}
