package com.elrilia.nextlauncher.iconedit;

import android.graphics.drawable.Drawable;

import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;

/**
 * Events the effect switch panel reports to its owner, plus two queries, isTypeSelectable and
 * getIconBaseStyle, that the owner answers per type.
 */
public interface SwitchPanelCallback {
	public void onConfirm();
	public void onCancel();
	public void onReset();
	public boolean isTypeSelectable(int type);
	public void onBaseSelected(int type, int position, Drawable drawable);
	public void onScrollStart(int direction);
	public void onScrollEnd(int direction);
	public void onTypeScrolled(int direction, int type);
	public void onTypeChanged(int type);
	public void onRefresh();
	public void onEffectCountChanged(int changeCount, int customEffectCount);
	public void showProgress(boolean progress);
	public IconBaseStyle getIconBaseStyle(int type);
	public void onPanelShown();
	public void onPanelHidden();
}
