/*
 * Produces a StateListDrawable from per-state DrawableThemeItems keyed state_normal, state_pressed
 * and state_selected. When the item is built with a positive resource id, it returns that single
 * app drawable instead. Parsing a theme tag clears the id and lets the tag's attributes repoint
 * the matching states, so a themed item always goes through the state list.
 */
package com.elrilia.theme.value;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.elrilia.framework.LauncherApplication;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class StateListThemeItem extends ThemeItem {
	
	// State sets.
	public static final int[] pressedState = { android.R.attr.state_pressed };
	public static final int[] selectedState = { android.R.attr.state_selected };
	/**
	 * An empty state set matches every view state, which makes the normal entry the fallback.
	 */
	public static final int[] emptyState = {};
	
	protected HashMap states = new HashMap();
	
	/**
	 * -1 means there is no single resource, so getDrawable builds the state list.
	 */
	private int resourceId = -1;
	
	public StateListThemeItem() {
		
	}
	
	public StateListThemeItem(int resourceId) {
		this.resourceId = resourceId;
		// These placeholder states have no app resource (-1), so they yield drawables only after a
		// theme names them.
		states.put("state_normal", new DrawableThemeItem(-1));
		states.put("state_pressed", new DrawableThemeItem(-1));
		states.put("state_selected", new DrawableThemeItem(-1));
	}
	
	public Drawable getDrawable() {
		return resourceId > 0 ? getResourceDrawable() : createStateDrawable();
	}
	
	protected Drawable createStateDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable picks the first entry that matches, so selected and pressed go in
		// before the catch-all normal state; if normal were added first, it would hide the other
		// two. States missing from the map are left out.
		if (getState("state_selected") != null) {
			stateListDrawable.addState(selectedState, getState("state_selected")
					.getDrawable());
		}
		if (getState("state_pressed") != null) {
			stateListDrawable.addState(pressedState, getState("state_pressed")
					.getDrawable());
		}
		if (getState("state_normal") != null) {
			stateListDrawable.addState(emptyState, getState("state_normal")
					.getDrawable());
		}
		return stateListDrawable;
	}
	
	protected Drawable getResourceDrawable() {
		return LauncherApplication.getInstance().getApplicationContext().getResources().getDrawable(resourceId);
	}
	
	protected DrawableThemeItem getState(String key) {
		return (DrawableThemeItem) states.get(key);
	}
	
	@Override
	public void parseAttributes(XmlPullParser parser) {
		if (parser != null) {
			// Dropping the id makes getDrawable use the themed states from now on, even when the
			// tag sets none of them.
			resourceId = -1;
			applyAttributes(packageName, parser, states);
		}
	}
	
	public DrawableThemeItem getNormalState() {
		return getState("state_normal");
	}
	
	public DrawableThemeItem getPressedState() {
		return getState("state_pressed");
	}
	
	public DrawableThemeItem getSelectedState() {
		return getState("state_selected");
	}
	
}
