/*
 * Caches the subviews of one widget manager item row so getView can bind without new lookups;
 * createItemView fills the view fields.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WidgetViewHolder {
	final NextWidgetManagerActivity activity;
	public ImageView icon;
	public TextView name;
	public TextView version;
	public TextView size;
	public TextView operate;
	public View expandOperation;

	public WidgetViewHolder(NextWidgetManagerActivity activity) {
		this.activity = activity;
	}
}
