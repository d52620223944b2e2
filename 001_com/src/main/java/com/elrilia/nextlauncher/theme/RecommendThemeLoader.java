/*
 * Returns the cached recommendation list for one type at once and, unless the type reads a fixed
 * list, starts a network refresh whose result arrives later through RecommendCallback. The type
 * picks the XML file, the xmlType code that ThemeListXml uses to choose an icon folder, and the
 * icon folder given to the callback. Before parsing, the cache header is read, and a missing file
 * or a stale language or version leads to a call to WidgetJsonParser.saveLocalName("", 2).
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.nextlauncher.gowidget.online.WidgetJsonParser;
import com.elrilia.util.AppUtils;

import android.content.Context;

import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;

import com.elrilia.nextlauncher.gowidget.market.RecommendRequest;
import com.elrilia.nextlauncher.themeManager.RecommendListener;
import com.elrilia.util.StorageConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 读取推荐主题
 */
public class RecommendThemeLoader {

	/**
	 * Returns the entries parsed here; the listener may later receive fresh data for the same type
	 * through onRecommendLoaded. Types other than 4, 7 and 9 use the theme file, xmlType 0 and the
	 * themeIcon folder.
	 */
	public static List loadRecommended(Context context, RecommendListener callback, int type) {
		ArrayList list = new ArrayList();
		String themeXml = StorageConstants.RECOMMEND_PATH + "hot_theme.xml";
		String lockXml = StorageConstants.RECOMMEND_PATH + "hot_lock.xml";
		String liveWallpaperXml = StorageConstants.RECOMMEND_PATH + "hot_liveWallpaper.xml";
		String themeSceneXml = StorageConstants.RECOMMEND_PATH + "hot_theme_scene.xml";
		String xmlPath = themeXml;
		boolean needUpdate = true;
		int xmlType = 0;
		String iconPath = StorageConstants.RECOMMEND_PATH + "themeIcon/";
		if (type == 4) {
			boolean isNoneGP = AppUtils.isNoneGp(context);
			if (isNoneGP) {
				xmlPath = lockXml;
				needUpdate = true;
				xmlType = 1;
			} else {
				// When AppUtils.isNoneGp is false, the list comes from this fixed path and no
				// request is sent.
				xmlPath = "/uninstalled_recommend_lock.xml";
				needUpdate = false;
				xmlType = 1;
			}
			iconPath = StorageConstants.RECOMMEND_PATH + "lockIcon/";
		}
		if (type == 7) {
			xmlPath = liveWallpaperXml;
			xmlType = 2;
			iconPath = StorageConstants.RECOMMEND_PATH + "liveWallpaperIcon/";
		}
		if(type == 9){
			xmlPath = themeSceneXml;
			xmlType = 3;
			iconPath = StorageConstants.RECOMMEND_PATH + "themeSceneIcon/";
		}
		String language = DisplayInfo.getLanguage(context);
		String cacheLan = null;
		String cacheVer = null;
		InputStream is = null;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			try {
				is = new FileInputStream(xmlPath);
				xmlParser.setInput(is, null);
				// Only the header is scanned: language comes first and the loop stops at the
				// version element, so item elements are not read here.
				while (xmlParser.next() != XmlPullParser.END_DOCUMENT) {
					if ("language".equals(xmlParser.getName())) {
						cacheLan = xmlParser.getAttributeValue("", "language");
						xmlParser.next();
					} else if ("version".equals(xmlParser.getName())) {
						cacheVer = xmlParser.getAttributeValue("", "version");
						break;
					}
				}
				// 缓存的语言或版本不一致时重新拉取
				if (cacheLan == null || !cacheLan.equals(language)
						|| !"1.3".equals(cacheVer)) {
					// A file with no language element leaves cacheLan null and also takes this
					// branch.
					WidgetJsonParser.saveLocalName("", 2);
				}
			} catch (XmlPullParserException e) {
				// A malformed header is only logged, without the refresh call made for a stale or
				// missing cache.
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				// A missing cache file is handled like a stale one; the parse below then falls
				// back to the bundled asset.
				WidgetJsonParser.saveLocalName("", 2);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		ThemeListXml listXml = new ThemeListXml();
		// Parsing runs even after the failures above, because ThemeListXml opens the asset with
		// the same file name when xmlPath cannot be read. For example,
		// "/uninstalled_recommend_lock.xml" is read from the asset
		// "uninstalled_recommend_lock.xml".
		listXml.parseThemes(context, xmlPath, list, xmlType);

		if (needUpdate) {
			// This call passes themeXml as the callback's theme path, not the selected xmlPath, so
			// each list is written back to its own file whatever the type.
			new RecommendRequest(context, new RecommendCallback(type, themeSceneXml, language, themeXml, lockXml,
					liveWallpaperXml, callback, iconPath)).request(type);
		}
		return list;
	}

}
