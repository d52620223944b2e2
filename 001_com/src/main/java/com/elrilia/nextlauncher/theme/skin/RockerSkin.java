/*
 * Holds the border and chassis images of the rocker control in a key-to-drawable map seeded with
 * built-in defaults. parseRocker replaces entries from a theme's XML Image elements, and the two
 * getters read the map afterwards.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RockerSkin {
	final SceneTheme parent;
	/**
	 * Public, so code outside the class can replace or add entries directly.
	 */
	public HashMap icons;
	
	public RockerSkin(SceneTheme parent) {
		this.parent = parent;
		icons = new HashMap();
		icons.put("border", new ThemeDrawable(R.drawable.rotate_icon_border));
		icons.put("chassis", new ThemeDrawable(R.drawable.rotate_icon_chassis));
	}
	
	private ThemeDrawable getIcon(String key) {
		return (ThemeDrawable)icons.get(key);
	}
	
	public void reset() {
	}
	
	/**
	 * Each Image goes through ThemeDrawable.putImage, overwriting the default with the same key.
	 * Parsing stops at the closing Rocker tag or end of document, and an exception stops it
	 * silently with earlier entries kept.
	 */
	public void parseRocker(String path,XmlPullParser parser) {
		
		try {
			if (parser == null) {
				return;
			}
			while(true) {
				int e = parser.next();
				if (e == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = parser.getName();
				if (tagName == null) {
					continue;
				}
				switch (parser.getEventType()) {
				
				case XmlPullParser.START_TAG:
					if ("Image".equals(tagName)) {
						ThemeDrawable.putImage(path, parser, icons);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("Rocker")) {
						return;
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}

	public ThemeDrawable getChassisIcon() {
		return getIcon("chassis");
	}
	
	public ThemeDrawable getBorderIcon() {
		return getIcon("border");
	}
}
