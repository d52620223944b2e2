/*
 * Keeps three effect preview drawables under the keys "column", "corner" and "flat", seeded with
 * built-in resources. useCompatibleEffects swaps all three for the compatible set, and loadEffects
 * lets Image tags in a theme XML block overwrite entries through ThemeDrawable.parse. The three
 * getters just read the map, so they return whatever was put last.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EffectPreview {
	final PreviewStyle theme;

	private HashMap effects;

	public EffectPreview(PreviewStyle theme) {
		this.theme = theme;
		effects = new HashMap();
		effects.put("column", new ThemeDrawable(R.drawable.effect_1));
		effects.put("corner", new ThemeDrawable(R.drawable.effect_2));
		effects.put("flat", new ThemeDrawable(R.drawable.effect_3));
	}

	private ThemeDrawable getEffect(String key) {
		return (ThemeDrawable) effects.get(key);
	}

	/**
	 * Overwrites the same three keys, so calling it after loadEffects discards images the theme
	 * supplied.
	 */
	public void useCompatibleEffects() {
		effects.put("column", new ThemeDrawable(R.drawable.compatible_theme_effect_1));
		effects.put("corner", new ThemeDrawable(R.drawable.compatible_theme_effect_2));
		effects.put("flat", new ThemeDrawable(R.drawable.compatible_theme_effect_3));
	}

	/**
	 * Reads events until the closing EffectPreview tag or document end; any exception ends the
	 * loop silently, leaving entries parsed so far in place.
	 */
	public void loadEffects(String basePackage, XmlPullParser parser) {
		try {
			if (parser == null)
				return;
			do {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT)
					break;
				String tagName = parser.getName();
				switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if(tagName.equals("Image")) {
						ThemeDrawable.parse(basePackage, parser, effects);
					}
					break;
				case XmlPullParser.END_TAG:
					if(tagName.equals("EffectPreview")) {
						return;
					}
					break;
				}
			} while(true);
		} catch(Exception e) {
		}
	}

	public ThemeDrawable getColumn() {
		return getEffect("column");
	}

	public ThemeDrawable getCorner() {
		return getEffect("corner");
	}

	public ThemeDrawable getFlat() {
		return getEffect("flat");
	}
}
