/*
 * Holds the column, corner and flat effect preview images for the scene preview, seeded with the
 * same built-in drawables EffectPreviewSet uses, and lets Image tags inside a theme's
 * EffectPreview block override them through parseEffects.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SceneEffectPreviewSet {

	final ScenePreviewTheme scenePreview;

	private HashMap effects;

	public SceneEffectPreviewSet(final ScenePreviewTheme scenePreview) {
		this.scenePreview = scenePreview;
		effects = new HashMap();

		effects.put("column", new ImageThemeItem(R.drawable.effect_1));
		effects.put("corner", new ImageThemeItem(R.drawable.effect_2));
		effects.put("flat", new ImageThemeItem(R.drawable.effect_3));
	}

	public void parseEffects(final String packageName, final XmlPullParser parser) {
		try {
			if (parser != null) {
				// Stops at the first closing EffectPreview tag or the document end; any exception
				// ends parsing with the overrides applied so far kept.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					final String tag = parser.getName();
					switch (parser.getEventType()) {
						case XmlPullParser.START_TAG:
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
