package com.elrilia.nextlauncher.preference.activity;

/**
 * One grid entry. translatable defaults to true, which makes the adapters use iconRes directly.
 */
public class EffectItem {
	public int index;
	public String title;
	public boolean translatable = true;
	public int iconRes;
	public EffectItem(int iconRes,int index, String title) {
		this(iconRes, title);
		this.index = index; 
	}
	
	public EffectItem(int iconRes,int index, String title, boolean translatable) {
		this(iconRes,title);
		this.index = index;
		this.translatable = translatable;
	}
	
	/**
	 * Leaves index at 0, and the preview adapters compare index with currentEffect.
	 */
	public EffectItem(int iconRes,String title) {
		this.iconRes = iconRes;
		this.title = title;
	}
}
