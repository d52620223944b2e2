package com.elrilia.nextlauncher.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.go.gl.widget.GLImageView;
import com.elrilia.theme.value.DrawableThemeItem;

/**
 * One item of a popup menu: the theme's image of the item. The tag is the item's id, which the
 * menus read back on a click.
 */
public class ItemMenuGLView extends GLImageView {

	public ItemMenuGLView(Context context, int id, DrawableThemeItem item) {
		super(context);
		setTag(Integer.valueOf(id));
		setItemTheme(item);
	}

	/**
	 * Shows the image of the theme item; a null item leaves the image as it is.
	 */
	public void setItemTheme(DrawableThemeItem item) {
		if (item != null) {
			setImageDrawable(item.getGLDrawable());
		}
	}

	public void setIconDrawable(Drawable drawable) {
		setImageDrawable(drawable);
	}
}
