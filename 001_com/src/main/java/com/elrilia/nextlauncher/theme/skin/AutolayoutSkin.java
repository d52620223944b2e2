/*
 * Supplies the images for the autolayout resize controls: the constructor registers four default
 * drawables under string keys through the inherited addImage, and each public getter fetches one
 * of them by key through findIcon. The bundle is created with the name "Autolayout" and keeps the
 * owning SceneTheme.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

public class AutolayoutSkin extends ThemeBundle2{
	final SceneTheme parent;
	
	public AutolayoutSkin(SceneTheme parent) {
		super("Autolayout");
		this.parent = parent;
		// Both resize corners start with the same drawable; only the key tells them apart.
		addImage("left_top", R.drawable.resize_button1);
		addImage("right_bottom", R.drawable.resize_button1);
		addImage("confirm", R.drawable.resize_ok);
		addImage("background", R.drawable.resize_bg);
	}
	
	private ThemeDrawable findIcon(String key) {
		return getImage(key);
	}
	
	public ThemeDrawable getLeftTopIcon() {
		return findIcon("left_top");
	}
	
	public ThemeDrawable getRightBottomIcon() {
		return findIcon("right_bottom");
	}
	
	public ThemeDrawable getConfirmIcon() {
		return findIcon("confirm");
	}
	
	public ThemeDrawable getBackgroundIcon() {
		return findIcon("background");
	}
}
