/*
 * Holds the three crystal drawables in a key-to-drawable map that starts with built-in defaults
 * and can be overwritten from a theme's XML. parseIcons reads Image elements until the enclosing
 * Effector element closes, and the typed getters then read the current map entries.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CrystalSkin {
	final SceneTheme parent;
	private HashMap icons;
	
	public CrystalSkin(SceneTheme parent) {
		this.parent = parent;
		icons = new HashMap();
		icons.put("crystal_font", new ThemeDrawable(R.drawable.crystal_font));
		icons.put("crystal_side", new ThemeDrawable(R.drawable.crystal_side));
		icons.put("crystal_tb", new ThemeDrawable(R.drawable.crystal_tb));
	}
	
	public void reset() {
	}
	
	/**
	 * Image entries go through ThemeDrawable.putImage into the same map, so an Image whose key
	 * matches a default replaces it. Reading stops at the closing Effector tag or at end of
	 * document. Any exception is swallowed, so images stored before the failure stay in place.
	 */
	public void parseIcons(String path,XmlPullParser parser) {
		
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
				// XmlPullParser.getName returns null for text and other non-tag events, so those
				// are skipped.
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
					if (tagName.equals("Effector")) {
						return;
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
	public ThemeDrawable getFontIcon() {
		return (ThemeDrawable)icons.get("crystal_font");
	}
	
	public ThemeDrawable getSideIcon() {
		return (ThemeDrawable)icons.get("crystal_side");
	}
	
	public ThemeDrawable getTbIcon() {
		return (ThemeDrawable)icons.get("crystal_tb");
	}
}
