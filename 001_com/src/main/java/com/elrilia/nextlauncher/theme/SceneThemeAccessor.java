/*
 * Serves a SceneThemeStore's models through ThemeAccessor. Workspace, drawer, dock, desktop and
 * drawable getters wrap the store's current field in a new object on each call. The filter model,
 * folder state and app filter are returned directly, and the indicator lines are fixed drawables
 * from the launcher's own resources.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.skin.AppDrawerProvider;
import com.elrilia.nextlauncher.theme.skin.CommonIconStyle;
import com.elrilia.nextlauncher.theme.skin.DesktopModel;
import com.elrilia.nextlauncher.theme.skin.DockModel;
import com.elrilia.nextlauncher.theme.skin.DrawableModel;
import com.elrilia.nextlauncher.theme.skin.FolderModel;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.skin.WorkspaceAdapter;
import com.elrilia.theme.element.ThemeDrawable;

class SceneThemeAccessor implements ThemeAccessor {

	final SceneThemeStore sceneHolder;

	SceneThemeAccessor(SceneThemeStore sceneHolder) {
		super();
		this.sceneHolder = sceneHolder;
	}

	@Override
	public WorkspaceAdapter getWorkspaceAdapter() {
		return new WorkspaceAdapter(sceneHolder.workspaceModel);
	}

	@Override
	public ThemeDrawable getIconFor(String packageName) {
		// The cast assumes every value in the filter model's drawable map is a ThemeDrawable.
		return (ThemeDrawable) sceneHolder.filterModel.drawables.get(packageName);
	}

	@Override
	public AppDrawerProvider getAppDrawerProvider() {
		return new AppDrawerProvider(sceneHolder.drawerModel);
	}

	@Override
	public ThemeDrawable getIndicatorIcon() {
		// Both indicator lines are the launcher's built-in drawables whatever scene theme is
		// loaded.
		return new ThemeDrawable(R.drawable.indeicator_line);
	}

	@Override
	public ThemeDrawable getIndicatorIconAlt() {
		return new ThemeDrawable(R.drawable.indeicator_line2);
	}


	@Override
	public int getFrameCount() {
		return IconThemeSet.baseCount;
	}

	
	@Override
	public CommonIconStyle getFilterModel() {
		return sceneHolder.filterModel;
	}

	@Override
	public FolderModel getFolderModel() {
		// Returns the store's folder state, which applyAllMix may have reloaded from the custom
		// setting base package.
		return sceneHolder.folderModel.state;
	}


	@Override
	public DockModel getDockModel() {
		return new DockModel(sceneHolder.shareModel.dockStyle);
	}
	
	
	@Override
	public IconSet getAppFilter() {
		// The app filter is the store's drawable model, the same object getDrawableModel wraps.
		return sceneHolder.drawableModel;
	}

	@Override
	public DesktopModel getDesktopModel() {
		return new DesktopModel(sceneHolder.shareModel);
	}
	
	@Override
	public DrawableModel getDrawableModel() {
		return new DrawableModel(sceneHolder.drawableModel);
	}

}
