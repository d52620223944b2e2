/*
 * Groups the per-scene theme parts, each created with its defaults, with two maps of shared
 * values: an icon text colour and four images. apply switches the scroll background to a
 * compatibility drawable. It then returns each part to its base state through that part's own
 * release, reset or useCompatibleIcons method. The getters are plain map lookups.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.skin.AutolayoutSkin;
import com.elrilia.nextlauncher.theme.skin.CrystalSkin;
import com.elrilia.nextlauncher.theme.skin.IndicatorSkin;
import com.elrilia.nextlauncher.theme.skin.RockerSkin;
import com.elrilia.nextlauncher.theme.skin.TrashcanSkin;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

/*
 * Theme资源包中定义的界面资源(包含各种图片、色值等)
 */
public class SceneTheme {

	/**
	 * Field initializers run in declaration order, so these parts receive this before iconColors
	 * and images are assigned and before the constructor body fills them.
	 */
	public AutolayoutSkin appDrawer = new AutolayoutSkin(this);
	public TrashcanSkin workspace = new TrashcanSkin(this);
	public WidgetZoomTheme dock = new WidgetZoomTheme();
	public RockerSkin search = new RockerSkin(this);
	public IndicatorSkin popupMenu = new IndicatorSkin(this);
	public AutoAlignTheme autoAlign = new AutoAlignTheme(this);
	public CrystalSkin scroll = new CrystalSkin(this);
	public WidgetPickTheme folder = new WidgetPickTheme();

	public HashMap<String, ValueThemeItem> iconColors = new HashMap<String, ValueThemeItem>();
	public HashMap<String, ImageThemeItem> images = new HashMap<String, ImageThemeItem>();;

	public SceneTheme() {
		iconColors.put("icon_text_color", new ValueThemeItem(ThemeValueType.color, 0xFFFFFFFF));
		images.put("screen_scroll_border", new ImageThemeItem(R.drawable.appdrawer_border_bg));
		images.put("screen_scroll_bg", new ImageThemeItem(R.drawable.smart_bg));
		images.put("theme_icon", new ImageThemeItem(R.drawable.dock_add_localtheme));
		images.put("theme_icon_light", new ImageThemeItem(R.drawable.theme_icon_light));
	}

	public void apply() {
		// Only screen_scroll_bg is replaced here; the other images and the icon text colour keep
		// their values.
		images.put("screen_scroll_bg", new ImageThemeItem(R.drawable.compatible_theme_smart_bg));
		appDrawer.release();
		workspace.reset();
		dock.reset();
		search.reset();
		popupMenu.useCompatibleIcons();
		autoAlign.release();
		scroll.reset();
	}

	public ValueThemeItem getIconTextColor() {
		return iconColors.get("icon_text_color");
	}

	public ImageThemeItem getScreenScrollBorder() {
		return images.get("screen_scroll_border");
	}

	public ImageThemeItem getThemeIcon() {
		return images.get("theme_icon");
	}

	public ImageThemeItem getThemeIconLight() {
		return images.get("theme_icon_light");
	}

}
