/*
 * Holds themable replacement icons for common apps as ThemeDrawable values in a public map keyed
 * by icon id. The constructor loads the built-in defaults only when asked, so a caller can start
 * from an empty map and fill it directly.
 */
package com.elrilia.nextlauncher.theme.skin;

import android.graphics.drawable.Drawable;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonIconStyle {

	/**
	 * getDrawable casts every value to ThemeDrawable, so only ThemeDrawable values, or null, may
	 * be put here.
	 */
	public HashMap drawables = new HashMap();

	public CommonIconStyle(boolean withDefaults) {
		if (withDefaults)
			loadDefaults();
	}

	public Drawable getDrawable(String key) {
		ThemeDrawable themedrawable = (ThemeDrawable)drawables.get(key);
		if (themedrawable != null)
			return themedrawable.getDrawable();
		else
			return null;
	}

	/**
	 * Puts 14 fixed keys; calling it again re-creates those entries and replaces anything stored
	 * under the same keys.
	 */
	public void loadDefaults() {
		drawables.put("id_icon_gmail", new ThemeDrawable(R.drawable.common_gamil));
		drawables.put("id_icon_googlemap", new ThemeDrawable(R.drawable.common_map));
		drawables.put("id_icon_googlesearch", new ThemeDrawable(R.drawable.common_search));
		drawables.put("id_icon_calculate", new ThemeDrawable(R.drawable.common_calculate));
		drawables.put("id_icon_calendar", new ThemeDrawable(R.drawable.common_calendar));
		drawables.put("id_icon_setting", new ThemeDrawable(R.drawable.common_setting));
		drawables.put("id_icon_deskclock", new ThemeDrawable(R.drawable.common_deskclock));
		drawables.put("id_icon_market", new ThemeDrawable(R.drawable.common_market));
		drawables.put("id_icon_gallery", new ThemeDrawable(R.drawable.common_gallery));
		drawables.put("id_icon_gtalk", new ThemeDrawable(R.drawable.common_talk));
		drawables.put("id_icon_camera", new ThemeDrawable(R.drawable.common_camera));
		drawables.put("id_icon_email", new ThemeDrawable(R.drawable.common_email));
		drawables.put("id_icon_googleplace", new ThemeDrawable(R.drawable.common_place));
		drawables.put("id_icon_golock", new ThemeDrawable(R.drawable.common_golock));
	}

	/**
	 * Returns a new list of the current values, so adding to or removing from it leaves the map
	 * unchanged.
	 */
	public List getValues() {
		return new ArrayList(drawables.values());
	}

}
