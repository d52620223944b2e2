/*
 * Registers the default static wallpaper image under the Wallpaper set name; the getter reads it
 * directly from the image map by the same key.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

public class WallpaperTheme extends ThemeResourceSet {
	public WallpaperTheme() {
		super("Wallpaper");
		
		addImage("static", R.drawable.default_wallpaper);
	}

	public ImageThemeItem getStaticWallpaper() {
		return (ImageThemeItem)getImages().get("static");
	}
}
