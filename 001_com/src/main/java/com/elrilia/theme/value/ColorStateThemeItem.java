/*
 * Holds a normal entry and a pressed entry, each a DrawableThemeItem built from a color resource
 * id. A theme tag can repoint either entry with a state_normal or state_pressed attribute. Callers
 * read each entry back on its own, and no state list is built from them.
 */
package com.elrilia.theme.value;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ColorStateThemeItem extends ThemeItem {
	
	private HashMap states = new HashMap();
	
	public ColorStateThemeItem(int normalColorResId, int pressedColorResId) {
		states.put("state_normal", new DrawableThemeItem(
				normalColorResId));
		states.put("state_pressed", new DrawableThemeItem(
				pressedColorResId));
	}
	
	public DrawableThemeItem getNormalState() {
		return getState("state_normal");
	}
	
	public DrawableThemeItem getPressedState() {
		return getState("state_pressed");
	}
	
	private DrawableThemeItem getState(String key) {
		return (DrawableThemeItem) states.get(key);
	}
	
	@Override
	public void parseAttributes(XmlPullParser parser) {
		if (parser != null) {
			applyAttributes(packageName, parser, states);
		}
	}
}
