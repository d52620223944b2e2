/*
 * Holds the preview's tip images, seeded with a single background entry, and lets Image tags in a
 * theme's TopTips block replace or add entries through parseTips. getBackground reads the
 * background key from the same map.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TopTipsSet {

	final PreviewTheme preview;

	private HashMap images;

	public TopTipsSet(final PreviewTheme preview) {
		this.preview = preview;
		images = new HashMap();
		images.put("background", new ImageThemeItem(R.drawable.preview_toast_background));
	}

	
	public void applyCompatibleTheme() {
		
	}
	
	public ImageThemeItem getBackground() {
		return (ImageThemeItem) images.get("background");
	}

	public void parseTips(final String packageName, final XmlPullParser xmlpp) {
		try {
			if (xmlpp != null) {
				while (xmlpp.next() != XmlPullParser.END_DOCUMENT) {
					// Text and other nameless events give a null tag and are skipped.
					final String tag = xmlpp.getName();
					if (tag != null) {
						switch (xmlpp.getEventType()) {
							case XmlPullParser.START_TAG:
								if ("Image".equals(tag)) {
									ImageThemeItem.applyById(packageName, xmlpp, images);
								}
								break;
							case XmlPullParser.END_TAG:
								// The first closing TopTips tag returns; otherwise the loop runs
								// to the document end, and any exception is printed and stops
								// parsing with earlier overrides kept.
								if (tag.equals("TopTips")) {
									return;
								}
								break;
						}
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
