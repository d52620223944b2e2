package com.elrilia.nextlauncher.iconedit;

import android.graphics.drawable.Drawable;

import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;

/**
 * Events the effect switch panel, the icon preview and the style picker report to their owner,
 * plus two queries, hasThemeItem and getThemeItem, that the owner answers per theme index.
 */
public interface SwitchPanelCallback {
	public void applyChanges();
	public void confirmExit();
	public void refresh();
	public void reset();
	public void hideLayer();
	public void showThemeSwitch(int y, int styleMode);
	public void setPanelEnabled(boolean themeMode);
	public void setItemDrawable(int styleMode, int style, Drawable drawable);
	public void switchMode(int tab);
	public void showEffect(int mode, int effect);
	public boolean hasThemeItem(int index);
	public IconBaseStyle getThemeItem(int index);
	public void selectBaseStyle(int styleMode);
	public void applyItemState(int styleMode);
	public void restoreStyle();
}
