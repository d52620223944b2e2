package com.elrilia.nextlauncher.popupmenu;

import android.content.Context;
import android.graphics.LightingColorFilter;

import com.elrilia.theme.value.DrawableThemeItem;

/**
 * A menu item drawn lit up, for the item that is switched on.
 */
public class LightItemMenuGLView extends ItemMenuGLView {

	public LightItemMenuGLView(Context context, int id, DrawableThemeItem item) {
		super(context, id, item);
		setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x00404040));
	}
}
