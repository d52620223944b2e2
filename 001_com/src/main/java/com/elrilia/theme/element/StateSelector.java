/*
 * Builds a state list selector from fixed drawable resource ids, registering one DrawableThemeItem
 * per state key in the inherited states map.
 */
package com.elrilia.theme.element;

import android.graphics.drawable.Drawable;

import com.elrilia.theme.value.DrawableThemeItem;

/**
 * Selector built from two or three built-in ids (normal, pressed, selected), as ButtonThemeItem.
 */
public class StateSelector extends ThemeSelector {

	public StateSelector(int normalDrawableResId, int pressedDrawableResId) {
		states.put("state_normal", new DrawableThemeItem(normalDrawableResId));
		states.put("state_pressed", new DrawableThemeItem(pressedDrawableResId));
	}

	public StateSelector(int normalDrawableResId, int pressedDrawableResId, int selectedDrawableResId) {
		// Delegates normal and pressed to the two-id constructor, then adds the selected state.
		this(normalDrawableResId, pressedDrawableResId);
		states.put("state_selected", new DrawableThemeItem(selectedDrawableResId));
	}

	@Override
	public Drawable getDrawable() {
		// Every call builds a new drawable from the states map via createStateDrawable.
		return createStateDrawable();
	}
}
