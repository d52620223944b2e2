/*
 * Holds one public object for each share.xml part, each built during field initialization, and the
 * parts that take an owner receive this config. applyDefaults switches five of them to the
 * compatible resources; wallpaper, rename, sword and popup dialog stay as they were built.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.theme.skin.FolderSelectTheme;
import com.elrilia.nextlauncher.theme.skin.SettingMenuTheme;

/**
 * What a theme's share.xml sets for the classic launcher: popup menu, setting menu, dock,
 * wallpaper, folder dialog, folder app selection, rename dialog, sword and popup dialog. Each part
 * starts with the launcher's own resources.
 */
public class ShareThemeConfig {
	/**
	 * Fields are initialized in declaration order, so a part that receives this sees a config
	 * whose later fields are still null.
	 */
	public PopupMenuTheme popupMenu = new PopupMenuTheme(this);
	public SettingMenuTheme menu = new SettingMenuTheme(this);
	public DockTheme dock = new DockTheme(this);
	public WallpaperTheme wallpaper = new WallpaperTheme();
	public UserFolderDialogTheme userFolderDialog = new UserFolderDialogTheme(this);
	public FolderSelectTheme folderSelectApp = new FolderSelectTheme(this);
	public RenameDialogTheme rename = new RenameDialogTheme();
	public SwordTheme sword = new SwordTheme();
	public PopupDialogTheme popupDialog = new PopupDialogTheme();

	/**
	 * Switches the parts that have one to the resources made for themes of other launchers.
	 */
	public void applyDefaults() {
		popupMenu.applyCompatibleTheme();
		menu.useCompatibleResources();
		dock.useCompatibleResources();
		userFolderDialog.applyCompatibleTheme();
		folderSelectApp.useCompatibleResources();
	}
}
