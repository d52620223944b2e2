/*
 * Bundles the screen-preview visuals: four button items in previewImages, a shader switch in
 * shaders, and two sub-sets for effect previews and top tips that are created with a reference
 * back to this object. applyCompatibleTheme replaces the background and forwards to both sub-sets,
 * copyFrom and copyEffectPreview take another instance's items, and isShaderEnabled combines the
 * background's source package with the switch value.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

import java.util.HashMap;

public class PreviewTheme {

	private EffectPreviewSet effectPreview;

	public TopTipsSet topTips;

	public HashMap previewImages;
	/**
	 * Holds the shader switch under key shader, seeded to 0, which isShaderEnabled does not count
	 * as switched on.
	 */
	public HashMap shaders;

	public PreviewTheme() {
		effectPreview = new EffectPreviewSet(this);
		topTips = new TopTipsSet(this);

		previewImages = new HashMap();
		shaders = new HashMap();

		previewImages
			.put("add_button", new ButtonThemeItem(R.drawable.preview_add,
				R.drawable.preview_add_active));
		previewImages.put("screen_background", new ButtonThemeItem(
			R.drawable.appdrawer_preview_bg, R.drawable.appdrawer_preview_bg));
		previewImages.put("delete_button", new ButtonThemeItem(
			R.drawable.preview_delete, R.drawable.preview_delete_active));
		previewImages.put("home", new ButtonThemeItem(
			R.drawable.preview_home, R.drawable.preview_home_touch_active, 
			R.drawable.preview_home_active));
		shaders.put("shader", new ValueThemeItem(ThemeValueType.switcher, 0));
	}

	public void applyCompatibleTheme() {
		previewImages.put("screen_background", new ButtonThemeItem(
				R.drawable.compatible_theme_appdrawer_preview_bg, R.drawable.compatible_theme_appdrawer_preview_bg));
		// Forwarded so the effect previews and tips switch along with the background.
		effectPreview.applyCompatibleTheme();
		topTips.applyCompatibleTheme();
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

	public EffectPreviewSet getEffectPreview() {
		return effectPreview;
	}

	private ButtonThemeItem getPreviewImage(final String id) {
		return (ButtonThemeItem) previewImages.get(id);
	}

	/**
	 * Button items are shared by reference, and shaders becomes the very same map as the source's,
	 * so later puts into either instance's shaders show in both; effectPreview and topTips stay as
	 * they were.
	 */
	public void copyFrom(final PreviewTheme preview) {
		previewImages.put("screen_background", preview.getScreenBackground());
		previewImages.put("delete_button", preview.getDeleteButton());
		previewImages.put("home", preview.getHomeButton());
		previewImages.put("add_button", preview.getAddButton());
		shaders = preview.shaders;
	}

	public void copyEffectPreview(final PreviewTheme preview) {
		// Both instances then share one EffectPreviewSet, whose stored preview still refers to the
		// source instance.
		this.effectPreview = preview.effectPreview;
	}

	/**
	 * True if the background drawable comes from the launcher itself or the switch is 1. Throws if "shader" is
	 * missing or its value is not an Integer.
	 */
	public boolean isShaderEnabled() {
		// The || short-circuits, so the shader map is read only when the background is not from
		// the launcher: a launcher background returns true even with switch 0, while a
		// theme-package background returns true only when the switch value is 1.
		return ThemeManager.isLauncherPackage(getScreenBackground().getNormalState()
				.getPackageName())
				|| ((Integer) ((ValueThemeItem) shaders.get("shader")).value).intValue() == 1;
	}

}
