/*
 * Holds the single background drawable for the top tips toast, seeded from a built-in resource and
 * replaceable by an Image tag inside a theme's TopTips block.
 */
package com.elrilia.nextlauncher.theme.skin;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.element.ThemeDrawable;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TopTipsPreview {

	final PreviewStyle theme;
	
	private HashMap images;
	public TopTipsPreview(PreviewStyle theme) {
		this.theme = theme;
		images = new HashMap();
		images.put("background", new ThemeDrawable(R.drawable.preview_toast_background));
	}

	/**
	 * Has no body, so a background loaded from a theme stays after reset.
	 */
	public void reset() {
	}

	public void loadTopTips(String basePackage, XmlPullParser parser) {
		try {
			if (parser == null)
				return;
			do {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT)
					break;
				String tagName = parser.getName();
				if (tagName == null)
					continue;
				switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					if ("Image".equals(tagName)) {
						ThemeDrawable.parse(basePackage, parser, images);
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagName.equals("TopTips")){
						return;
					}
					break;
				}
			} while(true);
		} catch (Exception e) {
			// Errors print a stack trace and end loading; a background already parsed stays.
			e.printStackTrace();
		}
	
	}
	
	public ThemeDrawable getBackground() {
		return (ThemeDrawable) images.get("background");
	}
}
