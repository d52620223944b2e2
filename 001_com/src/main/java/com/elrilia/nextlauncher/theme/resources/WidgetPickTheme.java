/*
 * Registers the widget picker's background image under the WidgetPick set name and returns it
 * through getImage by the same key.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

public class WidgetPickTheme extends ThemeResourceSet {
	public WidgetPickTheme() {
		super("WidgetPick");
		
		addImage("background", R.drawable.widget_pick_bg);
	}
	
	public ImageThemeItem getBackground() {
		return getImage("background");
	}
}
