/*
 * Builds the launcher's theme resources from a base theme package, then overlays per-part mixes
 * taken from the saved mix settings. applyTheme picks the path. The default package gets fresh
 * sources. An installed package accepted by isNextLauncherTheme is loaded from its own XML files.
 * Another installed theme app gets defaults overlaid with its app filter and desk XML. Each path
 * ends in applyMixes, which replaces the icon, preview, dock and folder parts from other packages
 * and records the mixes that took effect in mixedThemes, and MixDataProvider reads the resulting
 * public fields.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.util.AppUtils;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.theme.resources.AppDrawerDrawables;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.PreviewTheme;
import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.theme.Theme;
import com.elrilia.theme.ThemeLoader;
import com.elrilia.theme.ThemeXmlApplier;

import java.util.HashMap;
import java.util.Map;

public class MixThemeController implements ThemeController {
	
	public SceneTheme iconSource;
	public PreviewTheme previewSource;
	public ShareThemeConfig shareSource;
	public IconSet iconDrawables;
	public IconThemeMap filterSource;
	public AppDrawerDrawables drawerSource;
	
	/**
	 * Maps a mix key such as mix_icon to the package applied for it. It is emptied at the start of
	 * applyMixes and filled only for installed packages, so it lists the mixes actually in effect.
	 */
	public Map mixedThemes = new HashMap();
	
	ThemeDataProvider dataProvider = new MixDataProvider(this);
	
	@Override
	public void applyTheme(Theme theme) {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (theme != null) {
			// A null theme, an uninstalled non-default package, or an installed one that is
			// neither kind of theme leaves all sources untouched.
			if (ThemeManager.DEFAULT_PACKAGE.equals(theme.getPackageName())) {
				initSources(false);
				applyMixes(context, theme);
			} else if (AppUtils.isPackageInstalled(context, theme.getPackageName())) {
				if (IconThemeManager.isNextLauncherTheme(theme.getPackageName())) {
					initSources(true);
					// initSources runs first because loadThemeSources calls loadTheme on the
					// existing drawerSource instead of replacing it.
					loadThemeSources(context, theme);
					applyMixes(context, theme);
				} else {
					if (BaseThemeManager.isThemeApp(theme.getPackageName())) {
						loadDefaultSources(context, theme);
						applyMixes(context, theme);
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds every source as a default object and takes icons and the filter from the package's
	 * appfilter.xml. It then overlays desk.xml and app_func_theme.xml onto shareSource with the
	 * final flag false.
	 */
	public void loadDefaultSources(Context context, Theme theme) {
		iconSource = new SceneTheme();
		iconSource.apply();
		previewSource = new PreviewTheme();
		previewSource.applyCompatibleTheme();
		shareSource = new ShareThemeConfig();
		shareSource.applyDefaults();
		drawerSource = new AppDrawerDrawables();
		drawerSource.applyCompatibleTheme();
		
		iconDrawables = ThemeLoader.loadAppFilterIcons(context, theme, "appfilter.xml");
		filterSource = ThemeLoader.loadAppFilter(context, theme, "appfilter.xml", "drawable.xml");
		
		ThemeXmlApplier.loadTheme(context, theme.getPackageName(), shareSource, "desk.xml", false);
		ThemeXmlApplier.loadTheme(context, theme.getPackageName(), shareSource, "app_func_theme.xml", false);
	}
	
	public void loadThemeSources(Context context, Theme theme) {
		iconSource = ThemeLoader.loadWorkspace(context, theme, "workspace.xml");
		previewSource = ThemeLoader.loadPreview(context, theme, "preview.xml");
		shareSource = ThemeLoader.loadShare(context, theme, "share.xml");
		
		// Always true when reached from applyTheme, which calls this only for such packages; the
		// else branch loads icons in the appfilter format.
		if (IconThemeManager.isNextLauncherTheme(theme.getPackageName())) {
			iconDrawables = ThemeLoader.loadAppDrawable(context, theme, "appdrawable.xml");
			filterSource = ThemeLoader.loadIconFilter(context, theme, "appfilter.xml");
		} else {
			iconDrawables = ThemeLoader.loadAppFilterIcons(context, theme, "appfilter.xml");
			filterSource = ThemeLoader.loadAppFilter(context, theme, "appfilter.xml", "drawable.xml");
		}
		
		drawerSource.loadTheme(context, theme, "appdrawer.xml");
	}
	
	/**
	 * Replaces icons, the icon filter, the menu and dock items of shareSource, and the main drawer
	 * drawables with those of the mix package, where mixTheme is the base theme. For a package
	 * that is not of the next-launcher kind, share and drawer data still come from the base theme,
	 * and a theme app also has desk and app_func XML overlaid with the flag true. A launcher
	 * package supplies default icon and filter objects instead of loaded files.
	 */
	public void mixIcons(Context context, String mixIcon, Theme mixTheme) {
		Theme theme = new Theme(mixIcon);
		// An uninstalled mix package only drops its key, and the current sources keep their
		// earlier values.
		if (!AppUtils.isPackageInstalled(context, mixIcon)) {
			mixedThemes.remove("mix_icon");
		} else {
			mixedThemes.put("mix_icon", mixIcon);
			boolean defaultIcon = ThemeManager.isLauncherPackage(mixIcon);
			if (!IconThemeManager.isNextLauncherTheme(mixIcon)) {
				IconThemeMap filter = defaultIcon ? new IconThemeMap(true) : ThemeLoader.loadAppFilter(context, theme, "appfilter.xml", "drawable.xml");
				IconSet iconDrawables = defaultIcon ? new IconSet(true) : ThemeLoader.loadAppFilterIcons(context, theme, "appfilter.xml");
				ShareThemeConfig share = ThemeManager.isLauncherPackage(mixTheme.getPackageName()) ? new ShareThemeConfig() : ThemeLoader.loadShare(context, mixTheme, "share.xml");
				AppDrawerDrawables appDrawer = new AppDrawerDrawables();
				if (!ThemeManager.isLauncherPackage(mixTheme.getPackageName())) {
					appDrawer.loadTheme(context, mixTheme, "appdrawer.xml");
				}
				
				this.iconDrawables = iconDrawables;
				this.filterSource = filter;
				// Only menu and dock items are taken from the loaded share; the rest of
				// shareSource stays as the base theme left it.
				shareSource.menu = share.menu;
				shareSource.dock.copyDockItems(share.dock);
				drawerSource.copyMainDrawables(appDrawer);
				
				if (BaseThemeManager.isThemeApp(mixIcon)) {
					ThemeXmlApplier.loadTheme(context, theme.getPackageName(), shareSource, "desk.xml", true);
					ThemeXmlApplier.loadTheme(context, theme.getPackageName(), shareSource, "app_func_theme.xml", true);
				}
				
			} else {
				// The launcher's own package is also accepted by isNextLauncherTheme, so it
				// reaches this branch with defaultIcon true and gets default icons, share and
				// drawer data.
				IconSet iconDrawables = defaultIcon ? new IconSet(true) : ThemeLoader.loadAppDrawable(context, theme, "appdrawable.xml");
				IconThemeMap filter = defaultIcon ? new IconThemeMap(true) : ThemeLoader.loadIconFilter(context, theme, "appfilter.xml");
				ShareThemeConfig share = defaultIcon ? new ShareThemeConfig() : ThemeLoader.loadShare(context, theme, "share.xml");
				AppDrawerDrawables appDrawer = new AppDrawerDrawables();
				if (!defaultIcon) {
					appDrawer.loadTheme(context, theme, "appdrawer.xml");
				}
				
				this.iconDrawables = iconDrawables;
				this.filterSource = filter;
				shareSource.menu = share.menu;
				shareSource.dock.copyDockItems(share.dock);
				drawerSource.copyMainDrawables(appDrawer);
			}
		}
	}
	
	/**
	 * Copies the mix package's preview into previewSource and its drawer preview background into
	 * drawerSource. A launcher package supplies default objects rather than loaded files.
	 */
	public void mixPreview(Context context, String mixPreview) {
		Theme theme = new Theme(mixPreview);
		if (!AppUtils.isPackageInstalled(context, mixPreview)) {
			mixedThemes.remove("mix_preview");
		} else {
			mixedThemes.put("mix_preview", mixPreview);
			boolean defaultTheme = ThemeManager.isLauncherPackage(mixPreview);
			PreviewTheme preview = defaultTheme ? new PreviewTheme() : ThemeLoader.loadPreview(context, theme, "preview.xml");
			AppDrawerDrawables appDrawer = new AppDrawerDrawables();
			if (!defaultTheme) {
				appDrawer.loadTheme(context, theme, "appdrawer.xml");
			}
			
			previewSource.copyFrom(preview);
			drawerSource.copyPreviewBackground(appDrawer);
		}
	}
	
	/**
	 * Replaces only the folder dialog section of shareSource, which also feeds the page-indicator
	 * images in MixDataProvider.
	 */
	public void mixFolder(Context context, String mixFolder) {
		Theme theme = new Theme(mixFolder);
		if (!AppUtils.isPackageInstalled(context, mixFolder)) {
			mixedThemes.remove("mix_folder");
		} else {
			mixedThemes.put("mix_folder", mixFolder);
			ShareThemeConfig share = ThemeManager.isLauncherPackage(mixFolder) ? new ShareThemeConfig() : ThemeLoader.loadShare(context, theme, "share.xml");
			shareSource.userFolderDialog = share.userFolderDialog;
		}
	}
	
	public void mixDock(Context context, String mixDock) {
		Theme theme = new Theme(mixDock);
		if (!AppUtils.isPackageInstalled(context, mixDock)) {
			mixedThemes.remove("mix_dock");
		} else {
			mixedThemes.put("mix_dock", mixDock);
			boolean defaultTheme = ThemeManager.isLauncherPackage(mixDock);
			PreviewTheme preview = defaultTheme ? new PreviewTheme() : ThemeLoader.loadPreview(context, theme, "preview.xml");
			ShareThemeConfig share = defaultTheme ? new ShareThemeConfig() : ThemeLoader.loadShare(context, theme, "share.xml");
			
			// After these two steps shareSource.dock is the object loaded from the mix package, or
			// a default one for a launcher package.
			previewSource.copyEffectPreview(preview);
			shareSource.dock.copyAllFrom(share.dock);
			shareSource.dock = share.dock;
		}
	}
	
	/**
	 * Returns the package recorded for a mix key, or null when that mix was not applied by the
	 * last applyMixes.
	 */
	public String getMix(String mixType) {
		return (String) mixedThemes.get(mixType);
	}

	@Override
	public void initSources(boolean mix) {
		iconSource = new SceneTheme();
		previewSource = new PreviewTheme();
		iconDrawables = new IconSet(true);
		shareSource = new ShareThemeConfig();
		filterSource = new IconThemeMap(true);
		drawerSource = new AppDrawerDrawables();
	}

	@Override
	public boolean hasDefaultMix() {
		return mixedThemes.containsValue(ThemeManager.DEFAULT_PACKAGE);
	}

	@Override
	public ThemeDataProvider getDataProvider() {
		return dataProvider;
	}

	@Override
	public void applyMixes(Context context, Theme theme) {
		// Clearing first means a mix removed from the settings no longer appears in getMix.
		mixedThemes.clear();
		Map mixes = ThemeManager.getInstance().getMixSettings();
		// Mixes apply in the fixed order icon, preview, dock, folder. mixIcons copies dock items
		// into shareSource.dock before mixDock replaces that dock object, so a dock mix wins over
		// dock items from an icon mix.
		String mixIcon = (String) mixes.get("mix_icon");
		if (mixIcon != null) {
			mixIcons(context, mixIcon, theme);
		}
		String mixPreview = (String) mixes.get("mix_preview");
		if (mixPreview != null) {
			mixPreview(context, mixPreview);
		}
		String mixDock = (String) mixes.get("mix_dock");
		if (mixDock != null) {
			mixDock(context, mixDock);
		}
		String mixFolder = (String) mixes.get("mix_folder");
		if (mixFolder != null) {
			mixFolder(context, mixFolder);
		}
	}
}
