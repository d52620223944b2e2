/*
 * Builds a button background as a state list whose normal, pressed and, optionally, selected
 * states each load a drawable from an app resource id. A theme tag can repoint each of these
 * states through the inherited attribute parsing.
 */
package com.elrilia.theme.value;

import android.graphics.drawable.Drawable;

public class ButtonThemeItem extends StateListThemeItem {
	
	public ButtonThemeItem(int normalDrawableResId, int pressedDrawableResId) {
		states.put("state_normal", new DrawableThemeItem(
				normalDrawableResId));
		states.put("state_pressed", new DrawableThemeItem(
				pressedDrawableResId));
	}
	
	public ButtonThemeItem(int normalDrawableResId, int pressedDrawableResId, int selectedDrawableResId) {
		this(normalDrawableResId, pressedDrawableResId);
		states.put("state_selected", new DrawableThemeItem(
				selectedDrawableResId));
	}
	
	@Override
	public Drawable getDrawable() {
		return createStateDrawable();
	}
}
