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

	public void reset() {
	}

	/**
	 * Stops at the closing TopTips tag or at end of document. An exception is printed and ends
	 * loading with whatever was read.
	 */
	public void loadTopTips(String mBasePackage, XmlPullParser mIn) {
		try {
			if (mIn == null)
				return;
			do {
				int mEvent = mIn.next();
				if (mEvent == XmlPullParser.END_DOCUMENT)
					break;
				String localName = mIn.getName();
				// Text and other nameless events are skipped before the tag checks.
				if (localName == null)
					continue;
				switch(mIn.getEventType()) {
				case XmlPullParser.START_TAG:
					if ("Image".equals(localName)) {
						ThemeDrawable.parse(mBasePackage, mIn, images);
					}
					break;
				case XmlPullParser.END_TAG:
					if (localName.equals("TopTips")){
						return;
					}
					break;
				}
			} while(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	public ThemeDrawable getBackground() {
		return (ThemeDrawable) images.get("background");
	}
}
