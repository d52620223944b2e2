/*
 * Holds the scene theme models, which SceneThemeAccessor reads. applyTheme resets the models to
 * defaults, loads them from the theme package's scene_*.xml files, and then applyAllMix overlays
 * the icon base and folder state from the package named in the custom settings.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.theme.skin.CommonIconStyle;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.LauncherThemeSet;
import com.elrilia.nextlauncher.theme.resources.ScenePreviewTheme;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.nextlauncher.theme.skin.AppDrawerStyle;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeConfigParser;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;

import org.xmlpull.v1.XmlPullParser;

public class SceneThemeStore implements ThemeListener {

	public IconSet drawableModel;
	public ScenePreviewTheme previewModel;
	public SelectorState folderModel;
	public LauncherThemeSet shareModel;
	public CommonIconStyle filterModel;
	public IconThemeSet workspaceModel;
	public AppDrawerStyle drawerModel;


	ThemeAccessor accessor = new SceneThemeAccessor(this);

	/**
	 * Workspace, share, preview, drawer and folder always come from the scene_ files. New-format
	 * packages take their icon models from scene_appdrawable.xml and scene_appfilter.xml, and
	 * other packages fall back to appfilter.xml and drawable.xml.
	 */
	public void loadSceneModels(Context context, Theme targetTheme) {
		this.workspaceModel = ThemeConfigParser.loadIconBaseWithSettings(context, targetTheme, "scene_workspace.xml");
		this.shareModel = ThemeConfigParser.loadMenuIndicatorConfig(context, targetTheme, "scene_share.xml");
		this.previewModel = ThemeConfigParser.loadEffectLayoutConfig(context, targetTheme, "scene_preview.xml");
		this.drawerModel = ThemeConfigParser.loadDefaultConfig(context, targetTheme, "scene_appdrawer.xml");
		this.folderModel = ThemeConfigParser.loadFolderModelWithSettings(context, targetTheme, "scene_folder.xml");
		
		boolean newTheme = NextThemeManager.isThemePackageInstalled(targetTheme.getPackageName());
		
		if (newTheme) {
			this.drawableModel = ThemeConfigParser.loadIconTransformConfig(context, targetTheme, "scene_appdrawable.xml");
			this.filterModel = ThemeConfigParser.loadImageItemConfig(context, targetTheme, "scene_appfilter.xml");
		} else {
			this.drawableModel = ThemeConfigParser.loadIconTransformFromStream(context, targetTheme, "appfilter.xml");
			this.filterModel = ThemeConfigParser.loadItemPairConfig(context, targetTheme, "appfilter.xml", "drawable.xml");
		}
	}


	@Override
	public void applyTheme(Theme theme) {
		Context appContext = LauncherApplication.getInstance().getApplicationContext();
		// A null theme leaves every model as it is; otherwise the models are reset, then
		// loadSceneModels assigns each field again.
		if (theme != null) {
			resetModels(false);
			loadSceneModels(appContext, theme);
			
			applyAllMix(appContext, theme);
		}
	}

	/**
	 * resetGlobal is not read; every model becomes a new default, with icon models built with
	 * false.
	 */
	@Override
	public void resetModels(boolean resetGlobal) {
		this.workspaceModel = new IconThemeSet();
		this.shareModel = new LauncherThemeSet();
		this.previewModel = new ScenePreviewTheme();

		this.shareModel = new LauncherThemeSet();
		this.drawerModel = new AppDrawerStyle();
		this.folderModel = new SelectorState();
		this.filterModel = new CommonIconStyle(false);
		this.drawableModel = new IconSet(false);
	}

	@Override
	public boolean isMixDefault() {
		// Always false, so for the scene manager shouldUpdateTheme depends only on the globally
		// chosen theme package.
		return false;
	}

	@Override
	public ThemeAccessor getAccessor() {
		return accessor;
	}


	/**
	 * The theme argument is not read: the overlay comes from the package stored under
	 * "custom_setting_base". When that package is installed, its scene_workspace.xml is parsed
	 * into the workspace icon base and its scene_folder.xml into the folder state, both in place,
	 * so workspaceModel and folderModel must exist.
	 */
	@Override
	public void applyAllMix(Context context, Theme theme) {
		PreferenceUtil config = PreferenceUtil.getInstance();
		config.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.custom_setting");
		String editingBase = config.getString("custom_setting_base", null);
		boolean installed = AppUtils.isPackageInstalled(context, editingBase);
		if (editingBase != null && installed) {
			XmlPullParser parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, editingBase, "scene_workspace.xml");
			workspaceModel.iconBase.parse(editingBase, parser);
			
			XmlPullParser parserFolder = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, editingBase, "scene_folder.xml");
			folderModel.state.loadFrom(editingBase, parserFolder);
		}
	}

}
