/*
 * Keeps the app drawer's themable drawables in one map keyed by item name, and the constructor
 * fills it with built-in resource defaults. loadFrom lets a theme's XML replace entries.
 * resetCompatible swaps two backgrounds for compatible variants, and the copy methods take entries
 * from another instance. The getters look an item up and return an id, Drawable or GLDrawable only
 * when the entry is a ThemeDrawable; otherwise they return 0 or null.
 */
package com.elrilia.nextlauncher.theme.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.theme.element.ThemeElement;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AppDrawerStyle {
	
	/**
	 * Every getter casts values to ThemeElement, so anything stored here must be one, or null.
	 */
	private Map drawables = new HashMap();

	public AppDrawerStyle() {
		drawables.put("showMenu", new ThemeDrawable(R.drawable.appdrawer_show_options_selector));
		drawables.put("showWorkspace", new ThemeDrawable(R.drawable.appdrawer_return_workspace_selector));
		drawables.put("showPreView", new ThemeDrawable(R.drawable.appdrawer_show_workspace_preview_selector));
		drawables.put("effect_bg", new ThemeDrawable(R.drawable.appdrawer_allappz_bg));
		drawables.put("new_app_effect", new ThemeDrawable(R.drawable.new_app_effect));
		drawables.put("preview_bg", new ThemeDrawable(R.drawable.appdrawer_preview_bg));
		drawables.put("border", new ThemeDrawable(R.drawable.appdrawer_border_bg));
		// Android never uses 0 as a resource id, so this entry starts out pointing at no built-in
		// drawable.
		drawables.put("default_bg", new ThemeDrawable(0));
	}

	/**
	 * Returns 0 both for an unknown name and for an entry that is not a ThemeDrawable; otherwise
	 * the ThemeDrawable resolves its id against the given Resources and package.
	 */
	public int getDrawableId(String name, Resources res, String pkgName) {
		ThemeElement drawable = (ThemeElement)drawables.get(name); 
		if (drawable instanceof ThemeDrawable) {
			return ((ThemeDrawable)drawable).getResourceId(res, pkgName);
		}
		return 0;
	}

	/**
	 * The drawer background item ("default_bg"); it names a theme drawable once a theme sets it.
	 */
	public ThemeDrawable getBackground() {
		ThemeElement drawable = (ThemeElement) drawables.get("default_bg");
		return drawable instanceof ThemeDrawable ? (ThemeDrawable) drawable : null;
	}

	public Drawable getDrawable(String key) {
		ThemeElement drawable = (ThemeElement)drawables.get(key);
		if (drawable instanceof ThemeDrawable)
			return ((ThemeDrawable)drawable).getDrawable();
		else
			return null;
	}

	/**
	 * Overwrites only effect_bg and preview_bg; if it runs after loadFrom, it discards whatever
	 * the theme set for those two keys.
	 */
	public void resetCompatible() {

		drawables.put(
				"effect_bg",
				new ThemeDrawable(R.drawable.compatible_theme_appdrawer_allappz_bg));
		
		drawables.put(
				"preview_bg",
				new ThemeDrawable(R.drawable.compatible_theme_appdrawer_preview_bg));
	}

	/**
	 * Walks the theme file to its end: next() returning 1 is END_DOCUMENT, and event type 2 is
	 * START_TAG, whose item parseItem stores into drawables. A null parser leaves the defaults
	 * untouched; any exception ends the walk quietly and keeps the items already parsed.
	 */
	public void loadFrom(Context context, Theme theme, String fileName) {
		XmlPullParser xmlpullparser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		if (xmlpullparser != null) {
			String tagName;
			try {
				do {
					if (xmlpullparser.next() == 1)
						break;
					tagName = xmlpullparser.getName();
					if (tagName != null && xmlpullparser.getEventType() == 2)
						ThemeElement.parseItem(theme.getPackageName(), xmlpullparser, drawables);
				} while (true);
			} catch (Exception exception) {
				return;
			}
		}
	}

	/**
	 * Shares the other instance's element objects rather than copying them; a key missing there
	 * becomes a null value here, which the getters treat as absent (0 or null).
	 */
	public void copyMenuFrom(AppDrawerStyle appdrawerstyle) {
		drawables.put("showMenu", appdrawerstyle.drawables.get("showMenu"));
		drawables.put("showWorkspace", appdrawerstyle.drawables.get("showWorkspace"));
		drawables.put("showPreView", appdrawerstyle.drawables.get("showPreView"));
	}

	public GLDrawable getGLDrawable(String key) {
		ThemeElement drawable = (ThemeElement)drawables.get(key);
		if (drawable instanceof ThemeDrawable)
			return ((ThemeDrawable)drawable).getGLDrawable();
		else
			return null;
	}

	/**
	 * Same sharing rule as copyMenuFrom, for the preview background only.
	 */
	public void copyPreviewFrom(AppDrawerStyle appdrawerstyle) {
		drawables.put("preview_bg", appdrawerstyle.drawables.get("preview_bg"));
	}
}
