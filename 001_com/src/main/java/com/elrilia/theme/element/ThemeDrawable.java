/*
 * Adds a fixed option, read from the same tag, to the image theme item, plus static helpers for
 * the skin parsers. The parse-style helpers all update the item already in the map under the tag's
 * id. addImage and loadImages instead create a new item with resource id -1, append it to a list
 * and then read the tag into it.
 */
package com.elrilia.theme.element;

import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.theme.value.ThemeItem;

import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Image item of the skin classes: an ImageThemeItem whose "fixed" attribute tells whether back and
 * upon icons may be drawn independently.
 */
public class ThemeDrawable extends ImageThemeItem implements ThemeElement {

	public static class Options {
		public boolean fixed = false;
	}

	/**
	 * Starts false and stays so unless the tag carries a fixed attribute.
	 */
	public Options options = new Options();

	public ThemeDrawable(int defaultResourceId) {
		super(defaultResourceId);
	}

	@Override
	public void parseAttributes(XmlPullParser parser) {
		super.parseAttributes(parser);
		// Runs after the base attributes, so the option comes from the same tag.
		readOptions(parser);
	}

	private void readOptions(XmlPullParser parser) {
		String fixed = parser.getAttributeValue(null, "fixed");
		if (fixed != null) {
			// parseBoolean gives true only for true in any letter case; any other text, such as
			// yes, sets false.
			options.fixed = Boolean.parseBoolean(fixed);
		}
	}

	public static void parse(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void parseImage(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void putImage(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	public static void parseDrawable(String packageName, XmlPullParser parser, Map items) {
		ThemeItem.applyById(packageName, parser, items);
	}

	/**
	 * Appends an image read from the tag's "img1" attribute.
	 */
	public static void addImage(String packageName, XmlPullParser parser, List items) {
		if (parser != null && items != null && parser.getAttributeValue(null, "img1") != null) {
			ThemeDrawable item = new ThemeDrawable(-1);
			item.packageName = packageName;
			// The item is appended before its attributes are read.
			items.add(item);
			// Only the img1 attribute and the fixed option are read here, not the full attribute
			// set.
			item.parseImg1Attribute(parser);
			item.readOptions(parser);
		}
	}

	/**
	 * Appends an image read from the tag's "img" attribute.
	 */
	public static void loadImages(String packageName, XmlPullParser parser, List items) {
		if (parser != null && items != null && parser.getAttributeValue(null, "img") != null) {
			ThemeDrawable item = new ThemeDrawable(-1);
			item.packageName = packageName;
			items.add(item);
			// The parseAttributes override also reads fixed.
			item.parseAttributes(parser);
		}
	}
}
