/*
 * Reads a theme package's themecfg.xml into a Theme bean. openThemeXml finds the XML inside
 * another installed package, trying its assets, then an xml resource, then a raw resource of the
 * same base name, and returns a pull parser or null. parseThemeConfig walks that parser once,
 * taking the theme name and the preview names for the requested mode, and marks the bean as read
 * only when the whole document parsed without an exception.
 */
package com.evrotia.golauncher;

import android.content.Context;

import com.evrotia.golauncher.graphics.AppUtils;
import com.evrotia.golauncher.theme.ThemeXmlParser;
import com.elrilia.theme.Theme;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析主题包中themecfg.xml的内容
 */
public class ThemeConfigParser {
	/**
	 * Returns false without touching the bean when no XML is found. On a parse exception, values
	 * already set stay on the bean but isReadInfo is not set. ThemeManager calls setName after
	 * this, so the package label replaces any themeName read here.
	 */
	public static boolean parseThemeConfig(final Context context,
			final Theme themeInfoBean, final boolean isClassicMode) {
		boolean result = false;
		XmlPullParser parser = openThemeXml(context, themeInfoBean.getPackageName(), "themecfg.xml");
		if (parser != null) {

			try {
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (parser.getEventType()) {
						case XmlPullParser.START_TAG :
							// Tags in the second group match only to be skipped, as do unlisted
							// tags, so reading a new tag needs its own branch.
							if ("themeName".equals(name)) {
								// 解析themeName
								themeInfoBean.setName(parser.nextText());
							} else if ("themeInfo".equals(name) || "version".equals(name)
									|| "themeTypeForNext".equals(name)
									|| "themeType".equals(name)
									|| "isSuperTheme".equals(name) || "superThemeName".equals(name)
									|| "themeTypeForNext".equals(name)
									|| "themeType".equals(name)
									|| "maskView".equals(name)) {

							} else if ("preview".equals(name) && isClassicMode) {
								// 解析preview的属性值作为预览图
								int count = parser.getAttributeCount();
								// Each attribute value of a preview tag becomes one preview name,
								// in attribute order, whatever the attribute is called: <preview
								// a="p1" b="p2"/> adds p1 then p2.
								ArrayList<String> storeArray = new ArrayList<String>(
										parser.getAttributeCount());
								for (int i = 0; i < count; ++i) {
									storeArray.add(parser.getAttributeValue(i));
								}
								for (int i = 0; i < storeArray.size(); ++i) {
									themeInfoBean.addPreview(storeArray.get(i));
								}
							}

							else if ("previewScene".equals(name) && !isClassicMode) {
								// 解析previewScene的属性值作为预览图
								int count = parser.getAttributeCount();
								ArrayList<String> storeArray = new ArrayList<String>(
										parser.getAttributeCount());
								for (int i = 0; i < count; ++i) {
									storeArray.add(parser.getAttributeValue(i));
								}
								for (int i = 0; i < storeArray.size(); ++i) {
									themeInfoBean.addPreview(storeArray.get(i));
								}
							}

							break;
						case XmlPullParser.END_TAG :
							break;
						default :
							break;
					}
				}
				themeInfoBean.setIsReadInfo(true);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * xmlName needs ".xml" after at least one character. "themecfg.xml" gives pos 8 and base name
	 * "themecfg", while null, ".xml" (pos 0) or a name without the suffix return null.
	 */
	public static XmlPullParser openThemeXml(final Context context, String packageName,
			String xmlName) {
		Context themeContext = AppUtils.createPackageContextOf(context, packageName);
		if (themeContext == null) {
			return null;
		}
		if (xmlName == null) {
			return null;
		}
		int pos = xmlName.indexOf(".xml");
		if (pos <= 0) {
			return null;
		}
		XmlPullParser ret = null;
		String fileName = xmlName.substring(0, pos);
		InputStream inStream = null;
		try {
			// A failed asset open is not an error here; it sends the lookup to the package's
			// resources.
			inStream = themeContext.getResources().getAssets().open(xmlName);
		} catch (Exception e) {
			inStream = null;
		}
		if (inStream == null) {
			final int xmlResId = themeContext.getResources().getIdentifier(fileName, "xml",
					packageName);
			if (xmlResId != 0) {
				// A compiled xml resource already comes back as a parser, so ThemeXmlParser is
				// used only for the asset and raw streams.
				ret = themeContext.getResources().getXml(xmlResId);
			} else {
				final int rawResId = themeContext.getResources().getIdentifier(fileName, "raw",
						packageName);
				if (rawResId != 0) {
					inStream = themeContext.getResources().openRawResource(rawResId);
					ret = ThemeXmlParser.createParser(inStream);
				}
			}
		} else {
			try {
				ret = ThemeXmlParser.createParser(inStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
