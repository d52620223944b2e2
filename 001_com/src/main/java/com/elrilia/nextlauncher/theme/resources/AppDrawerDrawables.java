/*
 * Holds the app drawer's named images in one map keyed by string, seeded in the constructor with
 * built-in drawable resources. applyCompatibleTheme swaps two of those entries, loadTheme walks a
 * theme XML and lets each start tag update the map, and the copy methods take entries from another
 * instance. The three getters read the same map and give null or 0 when a key is absent or its
 * entry is not an ImageThemeItem.
 */
package com.elrilia.nextlauncher.theme.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ThemeItem;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AppDrawerDrawables  {
	/**
	 * Maps key strings to ThemeItem objects; a key can map to null after a copy method runs
	 * against an instance that lacks that key.
	 */
	private Map drawables;

	public AppDrawerDrawables() {
		drawables = new HashMap();
		drawables.put("showMenu", new ImageThemeItem(R.drawable.appdrawer_show_options_selector));
		drawables.put("showWorkspace", new ImageThemeItem(R.drawable.appdrawer_return_workspace_selector));
		drawables.put("showPreView", new ImageThemeItem(R.drawable.appdrawer_show_workspace_preview_selector));
		drawables.put("effect_bg", new ImageThemeItem(R.drawable.appdrawer_allappz_bg));
		drawables.put("new_app_effect", new ImageThemeItem(R.drawable.new_app_effect));
		drawables.put("preview_bg", new ImageThemeItem(R.drawable.appdrawer_preview_bg));
		drawables.put("border", new ImageThemeItem(R.drawable.appdrawer_border_bg));
		drawables.put("default_bg", new ImageThemeItem(0));
	}
	
	 /**
	  * Overwrites only effect_bg and preview_bg; the other six keys keep the values set by the
	  * constructor.
	  */
	 public void applyCompatibleTheme () {
		 drawables.put("effect_bg", new ImageThemeItem(R.drawable.compatible_theme_appdrawer_allappz_bg));
		 drawables.put("preview_bg", new ImageThemeItem(R.drawable.compatible_theme_appdrawer_preview_bg));
	}
	
	public Drawable getDrawable(String key) {
		ThemeItem item = (ThemeItem) drawables.get(key);
		// The instanceof test also covers a missing key or a null value, since instanceof is false
		// for null.
		return item instanceof ImageThemeItem ? ((ImageThemeItem) item).getDrawable() : null;
	}
	
	public GLDrawable getGLDrawable(String key) {
		ThemeItem item = (ThemeItem) drawables.get(key);
		return item instanceof ImageThemeItem ? ((ImageThemeItem) item).getGLDrawable() : null;
	}
	
	public int getDrawableId(String key, Resources res, String packageName) {
		ThemeItem item = (ThemeItem) drawables.get(key);
		// Yields 0 in the same cases where getDrawable yields null.
		return item instanceof ImageThemeItem ? ((ImageThemeItem) item).getResourceId(res, packageName) : 0;
	}

	/**
	 * 从配置文件解析图片路径，并替换默认图标
	 * @param context
	 * @param theme
	 * @param zipFile
	 */
	public void loadTheme(Context context, Theme theme, String zipFile) {
		XmlPullParser parser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), zipFile);
		// A null parser leaves the map untouched.
		if (parser != null) {
			try {
				// Reads to the end of the document rather than stopping at a closing root tag; any
				// exception ends the loop and keeps the entries applied before it.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					// Events without a name, such as text, are skipped before the event type is
					// checked.
					if (parser.getName() != null) {
						switch (parser.getEventType()) {
							case XmlPullParser.START_TAG:
								// The live map is passed, so items stored by this call are the
								// ones the getters return afterwards.
								ThemeItem.applyById(theme.getPackageName(), parser, drawables);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shares the three button items by reference, so both instances then hold the same objects; a
	 * key missing in from is stored as null here.
	 */
	public void copyMainDrawables(AppDrawerDrawables from) {
		drawables.put("showMenu", from.drawables.get("showMenu"));
		drawables.put("showWorkspace", from.drawables.get("showWorkspace"));
		drawables.put("showPreView", from.drawables.get("showPreView"));
	}

	public void copyPreviewBackground(AppDrawerDrawables from) {
		drawables.put("preview_bg", from.drawables.get("preview_bg"));
	}
	
	
}
