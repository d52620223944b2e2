/*
 * Per-row holder that the gesture adapter's getView caches in each row view's tag. It keeps the
 * row's icon and label views and the last intent action written for it.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.widget.ImageView;
import android.widget.TextView;

class GestureItemViewHolder {

	public GestureItemViewHolder(ChooseGestureActionActivity activity1) {
		super();
		activity = activity1;
	}

	ImageView icon;
	TextView label;
	String action;
	 final ChooseGestureActionActivity activity;

}
