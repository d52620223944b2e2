/*
 * Keeps the subviews of one Pet item row so getView can bind data without searching the layout
 * again; createItemView fills the view fields.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PetViewHolder {
	final NextPetManagerActivity activity;
	public ImageView icon;
	public TextView name;
	public TextView version;
	public TextView size;
	public TextView operate;
	public View expandOperation;

	public PetViewHolder(NextPetManagerActivity activity) {
		this.activity = activity;
	}
}
