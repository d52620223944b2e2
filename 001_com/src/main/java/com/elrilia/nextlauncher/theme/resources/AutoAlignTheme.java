/*
 * Holds the images used for auto alignment: a default drawable for each of nine keys. parse passes
 * each Image tag from a theme package's XML to ImageThemeItem.applyById together with this map.
 * The getters read the same map by key, so they see whatever is in it after parsing.
 */
package com.elrilia.nextlauncher.theme.resources;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AutoAlignTheme {
	final SceneTheme owner;

	/**
	 * One entry per getter; the left and right moving lights start from the same drawable, and so
	 * do top and bottom.
	 */
	private HashMap<String, ImageThemeItem> images;// HashMap of named images

	public AutoAlignTheme(SceneTheme owner) {
		this.owner = owner;
		images = new HashMap<String, ImageThemeItem>();
		images.put("icon_bg", new ImageThemeItem(R.drawable.auto_sorint_bg));
		images.put("horizontal_line", new ImageThemeItem(
				R.drawable.workspace_unalignh));
		images.put("horizontal_line_light", new ImageThemeItem(
				R.drawable.workspace_alignh));

		images.put("vertical_line", new ImageThemeItem(
				R.drawable.workspace_unalignv));
		images.put("vertical_line_light", new ImageThemeItem(
				R.drawable.workspace_alignv));
		images.put("moving_light_left", new ImageThemeItem(
				R.drawable.workspace_aligh_lighth));
		images.put("moving_light_top", new ImageThemeItem(
				R.drawable.workspace_aligh_lightv));
		images.put("moving_light_right", new ImageThemeItem(
				R.drawable.workspace_aligh_lighth));
		images.put("moving_light_bottom", new ImageThemeItem(
				R.drawable.workspace_aligh_lightv));
	}

	/**
	 * Holds nothing to free; SceneTheme.apply still calls it.
	 */
	public void release() {

	}

	public ImageThemeItem getHorizontalLine() {
		return images.get("horizontal_line");
	}

	public ImageThemeItem getHorizontalLineLight() {
		return images.get("horizontal_line_light");
	}

	public ImageThemeItem getVerticalLine() {
		return images.get("vertical_line");
	}

	public ImageThemeItem getVerticalLineLight() {
		return images.get("vertical_line_light");
	}

	public ImageThemeItem getMovingLightTop() {
		return images.get("moving_light_top");
	}

	public ImageThemeItem getMovingLightLeft() {
		return images.get("moving_light_left");
	}

	public ImageThemeItem getMovingLightRight() {
		return images.get("moving_light_right");
	}

	public ImageThemeItem getMovingLightBottom() {
		return images.get("moving_light_bottom");
	}

	public ImageThemeItem getIconBg() {
		return images.get("icon_bg");
	}

	public void parse(String resourceName, XmlPullParser xmlPullParser) {

		try {
			if (xmlPullParser == null) {// 没有主题包中该主题的资源
				return;
			}
			// next() runs before each check, so the event the parser sits on when parse is called
			// is never examined.
			while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				String elementName = xmlPullParser.getName();
				// Text events have no name and are passed over.
				if (elementName == null) {
					continue;
				}
				switch (xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG:

					if ("Image".equals(elementName)) {
						ImageThemeItem.applyById(resourceName, xmlPullParser,
								images);
					}
					break;
				case XmlPullParser.END_TAG:
					// Stops at the closing AutoAlign tag and leaves the parser just after it;
					// without that tag the loop runs to the end of the document.
					if (elementName.equals("AutoAlign")) {
						return;// Finished when configuration of auto align is ended
					}
					break;
				default:
					break;
				}
			}

		} catch (Exception ex) {
		}
	}
}
