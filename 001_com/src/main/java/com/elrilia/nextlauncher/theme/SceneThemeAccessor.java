package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.R;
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
 * Same view as MixThemeAccessor but over SceneThemeStore, read on each call.
 */
class SceneThemeAccessor implements ThemeAccessor {

	final SceneThemeStore sceneHolder;

	SceneThemeAccessor(SceneThemeStore sceneHolder) {
		super();
		this.sceneHolder = sceneHolder;
	}

	@Override
	public WorkspaceAdapter getWorkspaceAdapter() {
		return sceneHolder.workspaceModel.workspaceAdapter;
	}

	@Override
	public ThemeDrawable getIconFor(String packageName) {
		return sceneHolder.shareModel.images.getImage(packageName);
	}

	@Override
	public AppDrawerProvider getAppDrawerProvider() {
		return sceneHolder.shareModel.appDrawerProvider;
	}

	@Override
	public ThemeDrawable getIndicatorIcon() {
		// Indicator icons are fixed launcher drawables, whatever the scene theme.
		return new ThemeDrawable(R.drawable.indeicator_line);
	}

	@Override
	public ThemeDrawable getIndicatorIconAlt() {
		return new ThemeDrawable(R.drawable.indeicator_line2);
	}


	@Override
	public int getFrameCount() {
		// frameCount is unboxed, so a null value throws NullPointerException.
		return (Integer) sceneHolder.workspaceModel.getValues().frameCount;
	}

	
	@Override
	public CommonIconStyle getFilterModel() {
		return sceneHolder.filterModel;
	}

	@Override
	public FolderModel getFolderModel() {
		return sceneHolder.shareModel.folderModel;
	}


	@Override
	public DockModel getDockModel() {
		return sceneHolder.shareModel.dockModel;
	}
	
	
	@Override
	public IconSet getAppFilter() {
		// Returns drawableModel, the scene's icon set.
		return sceneHolder.drawableModel;
	}

	@Override
	public DesktopModel getDesktopModel() {
		return sceneHolder.shareModel.desktopModel;
	}
	
	@Override
	public DrawableModel getDrawableModel() {
		return sceneHolder.workspaceModel.drawableModel;
	}

}
