/*
 * Registers a single sword image under the Sword set name and returns it by the same key.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

public class SwordTheme extends ThemeResourceSet {
	public SwordTheme() {
		super("Sword");
		
		addImage("sword", R.drawable.sword);
	}

	/**
	 * Left empty, so a reset changes no entry of this set.
	 */
	@Override
	public void reset() {
	}
	
	public ImageThemeItem getSword() {
		return (ImageThemeItem)getImages().get("sword");
	}
}
