package com.elrilia.nextlauncher.iconedit;

/**
 * Callbacks for an effect panel's show and hide lifecycle, effect selection, random toggle and
 * offset changes.
 */
public interface EffectPanelEventListener {
	
	public void onStart();
	public void onEnd();
	public void onShow();
	public void onHidden();
	public void onShown();
	public void onSelect(int effectId);
	public void onToggle(boolean random);
	public void onOffsetChanged(int offsetX, int offsetY);

}
