package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.WidgetPickTheme;
import com.elrilia.nextlauncher.theme.resources.WidgetZoomTheme;

import java.util.HashMap;

/**
 * What a theme's workspace file sets for the desktop: the auto layout handles, trashcan, rocker,
 * widget zoom, indicator, auto align, icon effector and widget pick parts, with loose values and
 * images.
 */
public class WorkspaceSettings {
	public AutolayoutSkin autolayout = new AutolayoutSkin(this);
	public TrashcanSkin trashcan = new TrashcanSkin(this);
	public RockerSkin rocker = new RockerSkin(this);
	public WidgetZoomTheme widgetZoom = new WidgetZoomTheme();
	public IndicatorSkin indicator = new IndicatorSkin(this);
	public ThemeBundle2 autoAlign = new ThemeBundle2("AutoAlign");
	public CrystalSkin effector = new CrystalSkin(this);
	public WidgetPickTheme widgetPick = new WidgetPickTheme();
	public HashMap layoutMap = new HashMap();
	public HashMap imageMap = new HashMap();
}
