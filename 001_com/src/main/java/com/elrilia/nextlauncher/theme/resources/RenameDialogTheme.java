/*
 * Declares the rename dialog's themable images, state selectors and text colors under the Rename
 * set name, each with a built-in default. The title and button colors fall back to the general
 * font color when their own entries hold no value, so one font color can cover all of the dialog's
 * text.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.StateListThemeItem;
import com.elrilia.theme.value.ThemeValueType;
import com.elrilia.theme.value.ValueThemeItem;

public class RenameDialogTheme extends ThemeResourceSet {
	public RenameDialogTheme() {
		super("Rename");
		addImage("rename_dialog_bg", R.drawable.dialog_bg);
		addImage("rename_box_bg", R.drawable.folder_box_bg);
		// Colors in this set are given as hex strings rather than ARGB ints.
		addShader("rename_line", new ValueThemeItem(
				ThemeValueType.color, "#a4a4a4"));
		// Each of these takes three drawables and is read back through getSelector, not getImage.
		addImageWithStates("rename_edit_selector", R.drawable.folder_edit_bg,
				R.drawable.search_dialog_edit_enter,
				R.drawable.search_dialog_edit_selector);
		addImageWithStates("rename_enter_background", R.drawable.wuse,
				R.drawable.search_dialog_enter,
				R.drawable.search_dialog_enter_background);
		addShader("font_color", new ValueThemeItem(ThemeValueType.color, "#ffffff"));
		addShader("title_color", new ValueThemeItem(ThemeValueType.color, "#ffffff"));
		addShader("button_color", new ValueThemeItem(ThemeValueType.color, "#ffffff"));
	}

	@Override
	public void reset() {
		// Only the box background changes; the dialog background, selectors and colors keep their
		// current items.
		addImage("rename_box_bg", R.drawable.compatible_theme_folder_box_bg);
	}

	public ImageThemeItem getRenameBoxBg() {
		return getImage("rename_box_bg");
	}

	public StateListThemeItem getRenameEditSelector() {
		return getSelector("rename_edit_selector");
	}

	public StateListThemeItem getRenameEnterBackground() {
		return getSelector("rename_enter_background");
	}

	public ValueThemeItem getRenameLine() {
		return getShader("rename_line");
	}

	public ValueThemeItem getFontColor() {
		return getShader("font_color");
	}
	
	public ValueThemeItem getTitleColor() {
		// Checks hasValue on the title entry and returns the font_color item instead when it is
		// false; getButtonColor below follows the same rule.
		ValueThemeItem titleColor = getShader("title_color");
		if (titleColor.hasValue) {
			return titleColor;
		} else {
			return getFontColor();
		}
	}
	
	public ValueThemeItem getButtonColor() {
		ValueThemeItem buttonColor = getShader("button_color");
		if (buttonColor.hasValue) {
			return buttonColor;
		} else {
			return getFontColor();
		}
	}
}
