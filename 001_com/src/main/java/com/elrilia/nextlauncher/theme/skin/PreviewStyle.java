/*
 * Holds the screen preview's themable button selectors and a shader switch, plus two helper
 * objects built around this instance. The constructor seeds images with built-in StateSelectors
 * and sets shader to 0. resetCompatible swaps the screen background and resets both helpers, and
 * copyFrom and copyInnerFrom take state from another instance. isShaderOn combines the
 * background's package with the shader switch.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.StateSelector;
import com.elrilia.theme.element.ThemeValue;
import com.elrilia.theme.value.ThemeValueType;

import java.util.HashMap;

public class PreviewStyle {
	private EffectPreview innerStyle;
	public TopTipsPreview extraStyle;
	/**
	 * The getters cast every value in images to StateSelector.
	 */
	public HashMap images;
	public HashMap colors;

	public PreviewStyle() {
		innerStyle = new EffectPreview(this);
		extraStyle = new TopTipsPreview(this);
		
		images = new HashMap();
		colors = new HashMap();

		images.put("add_button", new StateSelector(R.drawable.preview_add,
				R.drawable.preview_add_active));
		// Both states use the same drawable, so the background looks the same in either state.
		images.put("screen_background", new StateSelector(
				R.drawable.appdrawer_preview_bg,
				R.drawable.appdrawer_preview_bg));
		images.put("delete_button", new StateSelector(R.drawable.preview_delete,
				R.drawable.preview_delete_active));
		images.put("home",
				new StateSelector(R.drawable.preview_home,
						R.drawable.preview_home_touch_active,
						R.drawable.preview_home_active));
		// A switcher value of 0 leaves the shader off unless the package check in isShaderOn
		// passes.
		colors.put("shader", new ThemeValue(ThemeValueType.switcher, Integer.valueOf(0)));
	}

	private StateSelector getSelector(String key) {
		return (StateSelector) images.get(key);
	}

	public void resetCompatible() {

		images.put(
				"screen_background",
				new StateSelector(
						R.drawable.compatible_theme_appdrawer_preview_bg,
						R.drawable.compatible_theme_appdrawer_preview_bg));
		innerStyle.useCompatibleEffects();
		extraStyle.reset();
	}

	/**
	 * Copies the four selector references, then shares the source's colors map itself, so later
	 * shader changes in either instance show in both; innerStyle and extraStyle stay this
	 * instance's own.
	 */
	public void copyFrom(PreviewStyle previewstyle) {
		images.put("screen_background",
				previewstyle.getScreenBackground());
		images.put("delete_button", previewstyle.getDeleteButton());
		images.put("home", previewstyle.getHomeButton());
		images.put("add_button", previewstyle.getAddButton());
		colors = previewstyle.colors;
	}

	public StateSelector getAddButton() {
		return getSelector("add_button");
	}

	/**
	 * Shares the source's innerStyle object rather than copying it.
	 */
	public void copyInnerFrom(PreviewStyle previewstyle) {
		innerStyle = previewstyle.innerStyle;
	}

	public StateSelector getHomeButton() {
		return getSelector("home");
	}

	public StateSelector getDeleteButton() {
		return getSelector("delete_button");
	}

	public StateSelector getScreenBackground() {
		return getSelector("screen_background");
	}

	public EffectPreview getInnerStyle() {
		return innerStyle;
	}

	// on when the screen background comes from the launcher itself or the theme's "shader" switch is 1
	public boolean isShaderOn() {
		// With default entries shader is 0, so the result is true only when the background's
		// package passes isLauncherPackage. The code requires a non-null screen_background with a
		// non-null normal state, and an Integer under shader; otherwise it throws.
		if (ThemeManager.isLauncherPackage(getScreenBackground().getNormalState().getPackageName()))
			return true;
		else
			return ((Integer) ((ThemeValue) colors.get("shader")).value)
					.intValue() == 1;
	}
}
