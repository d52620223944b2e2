/*
 * Creates one of each launcher style set as public fields, built in declaration order when this
 * set is constructed. Five of them receive this set as their owner while it is still being
 * initialized.
 */
package com.elrilia.nextlauncher.theme.resources;

public class LauncherThemeSet {
	public MenuTheme workspaceStyle=new MenuTheme(this);
	public DockStyle dockStyle=new DockStyle(this);
	public IndicatorTheme menuStyle=new IndicatorTheme(this);
	public PopupDialogTheme wallpaperStyle=new PopupDialogTheme();
	public SwordTheme effectStyle=new SwordTheme();
	public ScenePopupMenuTheme widgetStyle=new ScenePopupMenuTheme(this);
	public WallpaperTheme previewStyle=new WallpaperTheme();
	public RenameDialogTheme statusStyle=new RenameDialogTheme();
	public FolderSelectTheme tipStyle=new FolderSelectTheme(this);
}
