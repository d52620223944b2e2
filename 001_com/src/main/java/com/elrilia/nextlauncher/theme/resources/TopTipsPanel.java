/*
 * Holds the top tips panel's background image, a built-in drawable that loadFromXml can replace
 * from a theme pack's TopTips section.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TopTipsPanel {
	final ScenePreviewTheme parent;
	private HashMap images;

	public TopTipsPanel(ScenePreviewTheme parent) {
		this.parent=parent;
		this.images=new HashMap();
		this.images.put("background",new ImageThemeItem(R.drawable.preview_toast_background));
	}

	public ImageThemeItem getBackground() {
		return (ImageThemeItem)this.images.get("background");
	}

	public void loadFromXml(String packPrefix,XmlPullParser xpp) {
		if (xpp==null) return;
		try {
			// Reads until the end of the document (1) or the closing TopTips tag (3), and hands
			// each Image start tag (2) to ImageThemeItem.applyById. An exception prints its stack
			// trace and stops reading.
			while (xpp.next()!=1) {
				String nodeName=xpp.getName();
				if (nodeName==null) continue;
				switch (xpp.getEventType()) {
				case 2:
					if ("Image".equals(nodeName)) {
						ImageThemeItem.applyById(packPrefix, xpp, this.images);
					}
					break;

				case 3:
					if (nodeName.equals("TopTips")) return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
