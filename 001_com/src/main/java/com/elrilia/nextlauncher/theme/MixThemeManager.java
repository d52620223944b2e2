/*
 * Builds the classic launcher's theme models and overlays icon, preview, dock and folder parts
 * from other installed packages named in the mix settings. applyTheme picks how to load the base
 * models from the kind of package, and then applyAllMix lays each chosen part over them. mixValues
 * records which package supplied each part that was applied. The model fields are public and read
 * through MixThemeAccessor, and several apply methods edit shareModel and drawerModel in place, so
 * those must exist from resetModels or a load beforehand.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.theme.skin.AppDrawerStyle;
import com.elrilia.nextlauncher.theme.skin.CommonIconStyle;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.skin.PreviewStyle;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeConfigParser;
import com.elrilia.theme.ThemeXmlApplier;
import com.elrilia.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 掺配主题管理
 */
public class MixThemeManager implements ThemeListener {

	/**
	 * Maps a part key ("mix_icon", "mix_preview", "mix_dock" or "mix_folder") to the installed
	 * package that supplied it. A part whose package is not installed is removed, and applyAllMix
	 * clears the whole map first.
	 */
	public Map mixValues = new HashMap();

	public IconSet iconModel;
	public PreviewStyle previewModel;
	public ShareThemeConfig shareModel;
	public AppDrawerStyle drawerModel;
	public CommonIconStyle filterModel;
	public SceneTheme workspaceModel;


	ThemeAccessor accessor = new MixThemeAccessor(this);

	public String getMixPackage(String set) {
		return (String) mixValues.get(set);
	}

	/**
	 * Base models for an older-format theme app: workspace, preview, share and drawer start from
	 * defaults, and icons come from appfilter.xml and drawable.xml. desk.xml and
	 * app_func_theme.xml are then applied onto the share config with the last flag false.
	 */
	public void loadMixModels(Context context, Theme targetTheme) {

		workspaceModel = new SceneTheme();
		workspaceModel.apply();

		previewModel = new PreviewStyle();
		previewModel.resetCompatible();


		shareModel = new ShareThemeConfig();
		shareModel.applyDefaults();

		drawerModel = new AppDrawerStyle();
		drawerModel.resetCompatible();

		iconModel = ThemeConfigParser.loadIconTransformFromStream(context, targetTheme, "appfilter.xml");
		filterModel = ThemeConfigParser.loadItemPairConfig(context, targetTheme, "appfilter.xml", "drawable.xml");

		ThemeXmlApplier.loadTheme(context, targetTheme.getPackageName(), shareModel, "desk.xml", false);
		ThemeXmlApplier.loadTheme(context, targetTheme.getPackageName(), shareModel, "app_func_theme.xml", false);

	}

	/**
	 * For the launcher's own package the default preview and drawer styles are copied in. For
	 * another installed package they are parsed from its preview.xml and appdrawer.xml. An
	 * uninstalled package only drops its mix entry and leaves the models as they are.
	 */
	public void applyMixPreview(Context context, String previewPackage) {
		Theme theme = new Theme(previewPackage);
		if (AppUtils.isPackageInstalled(context, previewPackage)) {

			mixValues.put("mix_preview", previewPackage);

			boolean self = ThemeManager.isLauncherPackage(previewPackage);

			PreviewStyle preview = self ? new PreviewStyle() : ThemeConfigParser.loadEffectConfig(context, theme, "preview.xml");
			AppDrawerStyle appDrawer = new AppDrawerStyle();

			if (!self)
				appDrawer.loadFrom(context, theme, "appdrawer.xml");

			previewModel.copyFrom(preview);
			drawerModel.copyPreviewFrom(appDrawer);

		} else {
			mixValues.remove("mix_preview");
		}
	}

	/**
	 * Older-format packages take the menu, dock items and drawer menu from overlayTheme, the base
	 * theme, while new-format packages take them from the icon package itself. For the launcher's
	 * own package, default icon models are used in both branches.
	 */
	public void applyMixIcon(Context context, String iconPackage, Theme overlayTheme) {
		Theme theme = new Theme(iconPackage);
		if (AppUtils.isPackageInstalled(context, iconPackage)) {

			mixValues.put("mix_icon", iconPackage);

			boolean self = ThemeManager.isLauncherPackage(iconPackage);
			// 判断是否为新版的大主题
			boolean newTheme = NextThemeManager.isThemePackageInstalled(iconPackage);

			if (!newTheme) {
				CommonIconStyle filterModel = self ? new CommonIconStyle(true) : ThemeConfigParser.loadItemPairConfig(context, theme, "appfilter.xml", "drawable.xml");
				IconSet theModel = self ? new IconSet(true) : ThemeConfigParser.loadIconTransformFromStream(context, theme, "appfilter.xml");

				// take workspace and app drawer
				ShareThemeConfig shareModel = ThemeManager.isLauncherPackage(overlayTheme.getPackageName()) ? new ShareThemeConfig() : ThemeConfigParser.loadMenuConfig(context, overlayTheme, "share.xml");
				AppDrawerStyle drawerModel = new AppDrawerStyle();
				if (!ThemeManager.isLauncherPackage(overlayTheme.getPackageName())) {
					drawerModel.loadFrom(context, overlayTheme, "appdrawer.xml");
				}
				
				this.iconModel = theModel;
				this.filterModel = filterModel;
				// The menu is replaced by reference, but dock items and the drawer menu are copied
				// into the existing objects.
				this.shareModel.menu = shareModel.menu;
				this.shareModel.dock.copyDockItems(shareModel.dock);
				this.drawerModel.copyMenuFrom(drawerModel);
				// Only a theme app of the older format also gets its desk.xml and
				// app_func_theme.xml applied to the share model, this time with the flag true.
				if (BaseThemeManager.isThemeApp(iconPackage)) {
					ThemeXmlApplier.loadTheme(context, theme.getPackageName(), this.shareModel, "desk.xml", true);
					ThemeXmlApplier.loadTheme(context, theme.getPackageName(), this.shareModel, "app_func_theme.xml", true);
				}

			} else {

				IconSet theModel = self ? new IconSet(true) : ThemeConfigParser.loadIconTransformConfig(context, theme, "appdrawable.xml");
				CommonIconStyle filterModel = self ? new CommonIconStyle(true) : ThemeConfigParser.loadImageItemConfig(context, theme, "appfilter.xml");

				// take workspace and app drawer
				ShareThemeConfig shareModel = self ? new ShareThemeConfig() : ThemeConfigParser.loadMenuConfig(context, theme, "share.xml");
				AppDrawerStyle drawerModel = new AppDrawerStyle();
				if (!self)
					drawerModel.loadFrom(context, theme, "appdrawer.xml");

				this.iconModel = theModel;
				this.filterModel = filterModel;
				this.shareModel.menu = shareModel.menu;
				this.shareModel.dock.copyDockItems(shareModel.dock);
				this.drawerModel.copyMenuFrom(drawerModel);
			}
		} else {
			mixValues.remove("mix_icon");
		}
	}

	/**
	 * The launcher's own package resets without the global flag and mixes onto the defaults. An
	 * installed new-format package resets, loads every model from that package, then mixes, while
	 * an installed older-format theme app loads its base models and mixes. A null theme, an
	 * uninstalled package or any other package leaves all models untouched.
	 */
	@Override
	public void applyTheme(Theme theme) {
		Context appContext = LauncherApplication.getInstance().getApplicationContext();
		if (theme != null) {
			if (ThemeManager.launcherPackage.equals(theme.getPackageName())) {
				resetModels(false);
				applyAllMix(appContext, theme);
			} else if (AppUtils.isPackageInstalled(appContext, theme.getPackageName())) {

				if (NextThemeManager.isThemePackageInstalled(theme.getPackageName())) {
					resetModels(true);
					loadAllModels(appContext, theme);
					applyAllMix(appContext, theme);
				} else if (BaseThemeManager.isThemeApp(theme.getPackageName())) {
					loadMixModels(appContext, theme);
					applyAllMix(appContext, theme);
				}
			}

		}

	}

	/**
	 * Replaces every model with a new default instance; resetGlobal is not read here.
	 */
	@Override
	public void resetModels(boolean resetGlobal) {
		this.workspaceModel = new SceneTheme();
		this.previewModel = new PreviewStyle();
		this.iconModel = new IconSet(true);
		this.shareModel = new ShareThemeConfig();
		this.filterModel = new CommonIconStyle(true);
		this.drawerModel = new AppDrawerStyle();

	}

	/* (non-Javadoc)
	 * @see com.elrilia.nextlauncher.theme.ThemeListener#isMixDefault()
	 */
	@Override
	public boolean isMixDefault() {
		// True when any applied part came from the launcher's own package, for example after
		// applyMixIcon is called with that package.
		return mixValues.containsValue(ThemeManager.launcherPackage);
	}

	/* (non-Javadoc)
	 * @see com.elrilia.nextlauncher.theme.ThemeListener#getAccessor()
	 */
	@Override
	public ThemeAccessor getAccessor() {
		return accessor;
	}

	/**
	 * Loads every model from one package: new-format themes use appdrawable.xml and appfilter.xml
	 * for the icon models, and other themes use the appfilter.xml and drawable.xml pair. The
	 * drawer is loaded into the existing object, so drawerModel must not be null.
	 */
	public void loadAllModels(Context context, Theme theme) {
		workspaceModel = ThemeConfigParser.loadDesktopConfig(context, theme, "workspace.xml");
		previewModel = ThemeConfigParser.loadEffectConfig(context, theme, "preview.xml");
		shareModel = ThemeConfigParser.loadMenuConfig(context, theme, "share.xml");

		boolean newTheme = NextThemeManager.isThemePackageInstalled(theme.getPackageName());
		if (newTheme) {
			iconModel = ThemeConfigParser.loadIconTransformConfig(context, theme, "appdrawable.xml");
			filterModel = ThemeConfigParser.loadImageItemConfig(context, theme, "appfilter.xml");
		} else {
			iconModel = ThemeConfigParser.loadIconTransformFromStream(context, theme, "appfilter.xml");
			filterModel = ThemeConfigParser.loadItemPairConfig(context, theme, "appfilter.xml", "drawable.xml");
		}

		drawerModel.loadFrom(context, theme, "appdrawer.xml");

	}

	/**
	 * Only the user folder dialog style is taken, from the package's share.xml or from a default
	 * config for the launcher's own package.
	 */
	public void applyMixFolder(Context context, String folderPackage) {
		Theme theme = new Theme(folderPackage);
		if (AppUtils.isPackageInstalled(context, folderPackage)) {

			mixValues.put("mix_folder", folderPackage);

			boolean self = ThemeManager.isLauncherPackage(folderPackage);
			ShareThemeConfig share = self ? new ShareThemeConfig() : ThemeConfigParser.loadMenuConfig(context, theme, "share.xml");
			shareModel.userFolderDialog = share.userFolderDialog;

		} else {
			mixValues.remove("mix_folder");
		}
	}
	
	/**
	 * Takes the inner preview part from the package's preview.xml and the dock from its share.xml,
	 * or defaults for the launcher's own package.
	 */
	public void applyMixDock(Context context, String dockPackage) {
		Theme theme = new Theme(dockPackage);
		if (AppUtils.isPackageInstalled(context, dockPackage)) {

			mixValues.put("mix_dock", dockPackage);

			boolean self = ThemeManager.isLauncherPackage(dockPackage);
			PreviewStyle preview = self ? new PreviewStyle() : ThemeConfigParser.loadEffectConfig(context, theme, "preview.xml");
			ShareThemeConfig share = self ? new ShareThemeConfig() : ThemeConfigParser.loadMenuConfig(context, theme, "share.xml");

			previewModel.copyInnerFrom(preview);
			shareModel.dock.copyAllFrom(share.dock);
			// After the copy, the share model's dock is the package's own dock object.
			shareModel.dock = share.dock;

		} else {
			mixValues.remove("mix_dock");
		}
	}

	/**
	 * Parts are applied in a fixed order: icon, preview, dock, folder. A dock mix therefore wins
	 * over the dock items an icon mix wrote. A part missing from the settings is skipped, and its
	 * key stays absent from mixValues.
	 */
	@Override
	public void applyAllMix(Context context, Theme theme) {
		mixValues.clear();

		Map mixData = ThemeManager.getInstance().getMixSettings();

		String icons = (String) mixData.get("mix_icon");
		if (icons != null)
			applyMixIcon(context, icons, theme);

		String preview = (String) mixData.get("mix_preview");
		if (preview != null)
			applyMixPreview(context, preview);

		String dock = (String) mixData.get("mix_dock");
		if (dock != null)
			applyMixDock(context, dock);

		String folders = (String) mixData.get("mix_folder");
		if (folders != null)
			applyMixFolder(context, folders);
	}


}
