package com.elrilia.nextlauncher.preference.activity;

/**
 * One grid entry. translatable defaults to true, which makes the adapters use iconRes directly.
 */
public class EffectItem {
	public int index;
	public String title;
	public boolean translatable = true;
	public int iconRes;
	// the same icon and title under the names the scene effect list uses
	public int iconId;
	public String label;
	/** Whether choosing it applies at once; a locked effect goes through the lite check first. */
	public boolean enabled = true;
	// the effect value the previews store and compare
	public int type;
	public int effectId;
	/** Free effects need no purchase; the lite build marks the others (LauncherHelper). */
	public boolean free = true;
	public boolean purchased;
	public EffectItem(int iconRes,int index, String title) {
		this(iconRes, title);
		this.index = index; 
		this.type = index;
		this.effectId = index;
	}
	
	public EffectItem(int iconRes,int index, String title, boolean translatable) {
		this(iconRes,title);
		this.index = index;
		this.type = index;
		this.effectId = index;
		this.translatable = translatable;
	}
	
	/**
	 * Leaves index at 0, and the preview adapters compare index with currentEffect.
	 */
	public EffectItem(int iconRes,String title) {
		this.iconRes = iconRes;
		this.title = title;
		this.iconId = iconRes;
		this.label = title;
		this.type = iconRes;
		this.effectId = iconRes;
	}
}
