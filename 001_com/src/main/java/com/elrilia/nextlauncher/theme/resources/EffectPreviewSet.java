/*
 * Keeps three effect preview images, keyed column, corner and flat, seeded with built-in
 * drawables. applyCompatibleTheme replaces all three, and parseEffects lets Image tags inside a
 * theme's EffectPreview block override them; the three getters read the same map.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EffectPreviewSet {

	final PreviewTheme preview;

	private HashMap effects;

	public EffectPreviewSet(final PreviewTheme preview) {
		this.preview = preview;
		effects = new HashMap();

		effects.put("column", new ImageThemeItem(R.drawable.effect_1));
		effects.put("corner", new ImageThemeItem(R.drawable.effect_2));
		effects.put("flat", new ImageThemeItem(R.drawable.effect_3));
	}

	public void applyCompatibleTheme() {
		effects.put("column", new ImageThemeItem(R.drawable.compatible_theme_effect_1));
		effects.put("corner", new ImageThemeItem(R.drawable.compatible_theme_effect_2));
		effects.put("flat", new ImageThemeItem(R.drawable.compatible_theme_effect_3));
	}
	
	public ImageThemeItem getColumnEffect() {
		return getEffect("column");
	}

	public ImageThemeItem getCornerEffect() {
		return getEffect("corner");
	}

	public ImageThemeItem getFlatEffect() {
		return getEffect("flat");
	}

	/**
	 * Returns null for a key not in the map; the three callers pass only keys seeded in the
	 * constructor.
	 */
	private ImageThemeItem getEffect(final String key) {
		return (ImageThemeItem) effects.get(key);
	}

	public void parseEffects(final String packageName, final XmlPullParser parser) {
		try {
			if (parser != null) {
				// Reads from the parser's current position, so the caller is expected to place it
				// inside an EffectPreview block; the first closing EffectPreview tag ends the
				// method.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					final String tag = parser.getName();
					switch (parser.getEventType()) {
						case XmlPullParser.START_TAG:
							// getName is non-null for start and end tags, so tag is dereferenced
							// only in those two cases; any exception stops parsing and keeps the
							// images already applied.
							if (tag.equals("Image")) {
								ImageThemeItem.applyById(packageName, parser, effects);
							}
							continue;
						case XmlPullParser.END_TAG:
							if (tag.equals("EffectPreview")) {
								return;
							}
							continue;
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
