/*
 * Scene counterpart of PreviewTheme: the constructor seeds four button items and a shader switch,
 * and builds a SceneEffectPreviewSet and a TopTipsPanel that receive this instance. Getters read
 * previewImages by fixed key, and isShaderEnabled reads the switch from shaders.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

public class ScenePreviewTheme {

	private SceneEffectPreviewSet sceneEffectPreview;

	public TopTipsPanel sceneTopTips;

	public HashMap previewImages;
	/**
	 * Public, so outside code can replace the switch item that isShaderEnabled reads under key
	 * shader.
	 */
	public HashMap shaders;

	public ScenePreviewTheme() {
		sceneEffectPreview = new SceneEffectPreviewSet(this);
		sceneTopTips = new TopTipsPanel(this);

		previewImages = new HashMap();
		shaders = new HashMap();

		previewImages.put("add_button", new ButtonThemeItem(
				R.drawable.preview_add_scene, R.drawable.preview_add_active_scene));
		previewImages.put("screen_background", new ButtonThemeItem(R.drawable.preview_bg_scene,
				R.drawable.preview_bg_scene));
		previewImages.put("delete_button", new ButtonThemeItem(
				R.drawable.scene_preview_delete, R.drawable.scene_preview_delete_active));
		// The home button is the only one given a third resource.
		previewImages.put("home", new ButtonThemeItem(R.drawable.preview_home_scene,
				R.drawable.preview_home_scene_click, R.drawable.preview_home_scene_light));
		shaders.put("shader", new ValueThemeItem(ThemeValueType.switcher, 0));
	}

	public ButtonThemeItem getAddButton() {
		return getPreviewImage("add_button");
	}

	public ButtonThemeItem getHomeButton() {
		return getPreviewImage("home");
	}

	public ButtonThemeItem getDeleteButton() {
		return getPreviewImage("delete_button");
	}

	public ButtonThemeItem getScreenBackground() {
		return getPreviewImage("screen_background");
	}

	public SceneEffectPreviewSet getSceneEffectPreview() {
		return sceneEffectPreview;
	}

	private ButtonThemeItem getPreviewImage(final String id) {
		return (ButtonThemeItem) previewImages.get(id);
	}

	public boolean isShaderEnabled() {
		// Depends only on the switch value, unlike PreviewTheme, which also checks the
		// background's package; the seeded 0 gives false, and a missing entry or a non-Integer
		// value throws.
		return ((Integer) ((ValueThemeItem) shaders.get("shader")).value).intValue() == 1;
	}

}
