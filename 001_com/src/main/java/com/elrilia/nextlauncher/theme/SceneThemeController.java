/*
 * Loads every themed part from a scene theme package's scene_*.xml files. It then overlays the
 * workspace icon base and folder state from a custom base scene saved in preferences. applyTheme
 * resets the sources, loads the scene files and applies the overlay in that order, so the overlay
 * lands on freshly loaded objects. SceneDataProvider reads the public fields.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.util.AppUtils;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.LauncherThemeSet;
import com.elrilia.nextlauncher.theme.resources.ScenePreviewTheme;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.util.PreferenceUtil;

import org.xmlpull.v1.XmlPullParser;

public class SceneThemeController implements ThemeController {
	public IconThemeSet workspaceSource;
	public LauncherThemeSet shareSource;
	public ScenePreviewTheme previewSource;
	public AppDrawerTheme drawerSource;
	public SelectorState folderSource;
	public IconThemeMap filterSource;
	public IconSet appDrawableSource;
	
	ThemeDataProvider dataProvider = new SceneDataProvider(this);
	
	@Override
	public void applyTheme(Theme theme) {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (theme != null) {
			initSources(false);
			loadSceneSources(context, theme);
			applyMixes(context, theme);
		}
	}
	
	/**
	 * Assigns all seven sources from the theme. A next-launcher package supplies its own
	 * scene_appdrawable.xml and scene_appfilter.xml, and any other package uses the shared
	 * appfilter.xml format.
	 */
	public void loadSceneSources(Context context, Theme theme) {
		workspaceSource = ThemeLoader.loadSceneWorkspace(context, theme, "scene_workspace.xml");
		shareSource = ThemeLoader.loadSceneShare(context, theme, "scene_share.xml");
		previewSource = ThemeLoader.loadScenePreview(context, theme, "scene_preview.xml");
		drawerSource = ThemeLoader.loadSceneAppDrawer(context, theme, "scene_appdrawer.xml");
		folderSource = ThemeLoader.loadSceneFolder(context, theme, "scene_folder.xml");
		
		if (IconThemeManager.isNextLauncherTheme(theme.getPackageName())) {
			appDrawableSource = ThemeLoader.loadAppDrawable(context, theme, "scene_appdrawable.xml");
			filterSource = ThemeLoader.loadIconFilter(context, theme, "scene_appfilter.xml");
		} else {
			appDrawableSource = ThemeLoader.loadAppFilterIcons(context, theme, "appfilter.xml");
			filterSource = ThemeLoader.loadAppFilter(context, theme, "appfilter.xml", "drawable.xml");
		}
	}

	@Override
	public void initSources(boolean mix) {
		workspaceSource = new IconThemeSet();
		shareSource = new LauncherThemeSet();
		previewSource = new ScenePreviewTheme();
		shareSource = new LauncherThemeSet();
		drawerSource = new AppDrawerTheme();
		folderSource = new SelectorState();
		// Icons and filter are created with false, whereas MixThemeController builds them with
		// true.
		filterSource = new IconThemeMap(false);
		appDrawableSource = new IconSet(false);
	}

	@Override
	public void applyMixes(Context context, Theme theme) {
		// Reads the custom base scene package from the custom_setting preferences; the overlay
		// runs only when a value is stored and that package is installed.
		PreferenceUtil store = PreferenceUtil.getInstance();
		store.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.custom_setting");
		String scene = store.getString("custom_setting_base", null);
		boolean sceneExists = AppUtils.isPackageInstalled(context, scene);
		if (scene != null && sceneExists) {
			XmlPullParser parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, scene, "scene_workspace.xml");
			// Parses the base scene's workspace XML into the icon base of the already loaded
			// workspace source, and its folder XML into the folder state. Other parts keep what
			// the applied theme loaded.
			workspaceSource.iconBase.parse(scene, parser);
			
			parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, scene, "scene_folder.xml");
			folderSource.state.loadFrom(scene, parser);
		}
	}

	@Override
	public boolean hasDefaultMix() {
		// Scene themes never report a default-package mix.
		return false;
	}

	@Override
	public ThemeDataProvider getDataProvider() {
		return dataProvider;
	}
}
