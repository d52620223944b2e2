/*
 * Groups the icon-related style sets, which are created as field initializers when an instance is
 * constructed. It also holds a color map and an image map with default entries. The two static
 * fields carry the installed base count shared with IconBaseStyle.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

public class IconThemeSet
{
	/**
	 * Built first, so its constructor updates the static baseCount before the other fields are
	 * created.
	 */
	public IconBaseStyle iconBase = new IconBaseStyle();
	public TrashStyle trash = new TrashStyle(this);
	public WidgetZoomTheme styleAux = new WidgetZoomTheme();
	public WidgetPickTheme sceneTheme = new WidgetPickTheme();
	public IndicatorThemeSet indicator = new IndicatorThemeSet(this);
	public HashMap colors = new HashMap();
    public HashMap images = new HashMap();
    /**
     * Shared by every instance and written by IconBaseStyle's constructors and applyFallback.
     */
    public static int baseCount = 0;
    public static boolean baseCountLoaded = false;
    
    public IconThemeSet() {
        // -1 is the int with every bit set, 0xFFFFFFFF as an ARGB color.
        this.colors.put("icon_text_color", new ValueThemeItem(ThemeValueType.color, Integer.valueOf(-1)));
        this.images.put("screen_scroll_border", new ImageThemeItem(R.drawable.appdrawer_border_bg));
        this.images.put("screen_scroll_bg", new ImageThemeItem(R.drawable.smart_bg));
        this.images.put("theme_icon", new ImageThemeItem(R.drawable.dock_add_localtheme));
        this.images.put("theme_icon_light", new ImageThemeItem(R.drawable.theme_icon_light));
      }
	
	public ValueThemeItem getIconTextColor(){
		return (ValueThemeItem) colors.get("icon_text_color");
	}
	
	public ImageThemeItem getScreenScrollBorder(){
		return (ImageThemeItem) images.get("screen_scroll_border");
	}
}
