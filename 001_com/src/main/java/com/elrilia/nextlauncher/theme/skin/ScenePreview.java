/*
 * Holds the scene preview's default button selectors and a shader switch in public maps keyed by
 * name, with typed getters for each button. A SceneHelper and a SceneAnimation are created with a
 * reference to this preview.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeSelector;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.value.ThemeValueType;

import java.util.HashMap;

public class ScenePreview {

	/**
	 * Field initializers run in declaration order, so helper and animation are built while buttons
	 * and shaders are still null and the constructor body has not run.
	 */
	private SceneHelper helper = new SceneHelper(this);
	
	public SceneAnimation animation = new SceneAnimation(this);
	
	public HashMap buttons = new HashMap();
	
	public HashMap shaders = new HashMap();
	
	
	public ScenePreview() {
		buttons.put("add_button", new ThemeSelector(R.drawable.preview_add_scene, R.drawable.preview_add_active_scene));
		buttons.put("screen_background", new ThemeSelector(R.drawable.preview_bg_scene, R.drawable.preview_bg_scene));
		buttons.put("delete_button", new ThemeSelector(R.drawable.scene_preview_delete, R.drawable.scene_preview_delete_active));
		buttons.put("home", new ThemeSelector(R.drawable.preview_home_scene, R.drawable.preview_home_scene_click, R.drawable.preview_home_scene_light));
		shaders.put("shader", new ThemeValue(ThemeValueType.switcher, 0));
		
	}
	
	private ThemeSelector getButton(String key) {
		return (ThemeSelector) buttons.get(key);
	}
	public ThemeSelector getAddButton() {
		return getButton("add_button");
	}
	
	public ThemeSelector getHome() {
		return getButton("home");
	}
	
	public ThemeSelector getDeleteButton() {
		return getButton("delete_button");
	}
	public ThemeSelector getScreenBackground() {
		return getButton("screen_background");
	}
	
	public SceneHelper getHelper() {
		return helper;
	}
	
	public boolean isShaderEnabled() {
		ThemeValue shader = (ThemeValue) shaders.get("shader");
		// Enabled only when the stored value is 1; the default of 0 set in the constructor leaves
		// it off.
		return (Integer) shader.value == 1;
	}
}
