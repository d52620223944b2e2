/*
 * Holds one theme entry as public fields, filled by the constructor.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;
import com.elrilia.nextlauncher.theme.resources.StateHolder;
import com.elrilia.theme.Theme;

/**
 * One theme cell of the icon base preview: the theme, its icon base and folder base, its label and
 * package name (the key the selection is compared by).
 */
public class ThemeItem {
	public Theme theme;
	/** The theme whose package is checked and saved when the cell is chosen. */
	public Theme packageContext;
	public IconBaseStyle cellTheme;
	public StateHolder folderTheme;
	public String label;
	public String key;

	public ThemeItem(Theme theme, IconBaseStyle iconBase, StateHolder folderBase, String label,
			String packageName) {
		this.theme = theme;
		this.packageContext = theme;
		this.cellTheme = iconBase;
		this.folderTheme = folderBase;
		this.label = label;
		// The package name given to the constructor becomes key.
		this.key = packageName;
	}
}
