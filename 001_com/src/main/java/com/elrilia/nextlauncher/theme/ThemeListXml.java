/*
 * Reads and writes the XML cache of recommended items. saveThemes serialises a ThemeItemInfo list
 * as a language element, a version element, a recommend count and one item element per entry.
 * parseThemes reads such a file back into Theme objects, appending them to the caller's list. When
 * the file cannot be opened, parseThemes reads a bundled asset with the same file name instead. In
 * that case preview paths are used as given and item text is looked up as a string resource name.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;
import com.elrilia.nextlauncher.gowidget.online.WidgetRequestBuilder;
import com.elrilia.nextlauncher.util.FileNameUtil;
import com.elrilia.theme.Theme;
import com.elrilia.util.FileUtil;
import com.elrilia.util.StorageConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ThemeListXml {

	/**
	 * Appends to themes rather than replacing its contents, and a null list returns at once. The
	 * type picks the icon folder: 1 selects lockIcon/, 2 liveWallpaperIcon/, 3 themeSceneIcon/,
	 * and any other value themeIcon/.
	 */
	public void parseThemes(Context context, String xmlPath,
			ArrayList themes, int type) {

		if (themes == null) {
			return;
		}
		XmlPullParser xmlParser;
		try {
			xmlParser = XmlPullParserFactory.newInstance().newPullParser();
			InputStream is = null;
			boolean defaultconfig = false;
			// Any failure to open the file is swallowed so that the asset fallback below can take
			// over.
			try {
				is = new FileInputStream(xmlPath);
			} catch (Exception e) {
			}
			// 没有缓存文件时读取内置的默认配置
			if (is == null) {
				is = WidgetRequestBuilder.openAsset(context, "com.elrilia.nextlauncher", xmlPath
						.substring(xmlPath.lastIndexOf("/") + 1));
				// For example, an unreadable cache path ending in "/hot_lock.xml" opens the asset
				// "hot_lock.xml", and the flag then changes how previews and names are read.
				defaultconfig = true;
			}
			xmlParser.setInput(is, null);

			String iconPath = StorageConstants.RECOMMEND_PATH + "themeIcon/";
			if (type == 1) {
				iconPath = StorageConstants.RECOMMEND_PATH + "lockIcon/";
			}
			if(type == 2){
				iconPath = StorageConstants.RECOMMEND_PATH + "liveWallpaperIcon/";
			}
			if(type == 3){
				iconPath = StorageConstants.RECOMMEND_PATH + "themeSceneIcon/";
			}
			// Version and recommend elements are stepped over; their attributes, including the
			// saved count, are read only by RecommendThemeLoader, not here.
			while (xmlParser.next() != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();
				if (name == null) {
					continue;
				}
				if (name.equals("version")) {
					xmlParser.next();
					continue;
				}
				if (name.equals("recommend")) {
					xmlParser.next();
					continue;
				}

				if (name.equals("item")) {
					Theme theme = new Theme();

					// Only version is read from the app attributes; versioncode, size and iconurl
					// written by saveThemes are ignored.
					String attr = xmlParser.getAttributeValue("", "version");
					if (attr != null) {
						theme.setVersion(attr);
					}

					attr = xmlParser.getAttributeValue("", "pkgname");
					theme.setPackageName(attr);

					String previewPath = xmlParser.getAttributeValue("",
							"preview");
					// Cached previews hold only a file name, so they are joined to the icon
					// folder; bundled previews are used as given.
					if (defaultconfig) {
						theme.setPreviewMain(previewPath);
					} else {
						theme.setPreviewMain(iconPath + previewPath);
					}

					attr = xmlParser.getAttributeValue("", "themeInfo");
					if (attr != null) {
						theme.setInfomation(attr);
					}

					attr = xmlParser.getAttributeValue("", "picurl");
					if (attr != null) {
						theme.setPicUrl(attr);
					}

					attr = xmlParser.getAttributeValue("", "downurl");
					if (attr != null)
						theme.setDownUrl(attr);
					
					attr = xmlParser.getAttributeValue("", "ficon");
					if (attr != null && !"".equals(attr.trim()))
						theme.setfIcon(attr);
					
					attr = xmlParser.getAttributeValue("", "appid");
					if (attr != null && !"".equals(attr.trim()))
						theme.setAppId(attr);
					
					// Integer.parseInt throws on a value that is not a number; the final catch
					// then ends parsing and keeps the items already added.
					attr = xmlParser.getAttributeValue("", "isfree");
					if (attr != null && !"".equals(attr.trim()))
						theme.setIsFree((Integer.parseInt(attr) == 0));
					
					attr = xmlParser.getAttributeValue("", "paytype");
					if (attr != null && !"".equals(attr.trim()))
						theme.setPaidType(attr);
					
					// nextText reads the item's text, which is the display name written by
					// saveThemes.
					attr = xmlParser.nextText();
					if (defaultconfig) {
						// For bundled data the text is a string resource name: when it resolves,
						// its value becomes the name, and otherwise the raw text is kept.
						int id = context.getResources().getIdentifier(attr,
								"string", "com.elrilia.nextlauncher");
						if (id != 0) {
							try {
								String name2 = context.getResources()
										.getString(id);
								if (name2 != null) {
									attr = name2;
								}
							} catch (Exception e) {
							}
						}
					}

					theme.setName(attr);
					themes.add(theme);
				}
			}
			if (is != null) {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把获取到的数据保存到xml文件
	 * 
	 * @param themes 数据列表
	 * @param xmlPath 保存文件路径
	 * @param language 语言
	 * @param version 版本
	 * @return 是否保存成功
	 */
	public boolean saveThemes(ArrayList themes, String xmlPath,
			String language, String version) {
		// A null or empty list returns false without touching the existing file, so an earlier
		// cache survives.
		if (themes != null && themes.size() > 0) {
			boolean result = true;
			int count = themes.size();
			OutputStreamWriter writer;
			OutputStream fos;
			StringWriter strWriter;
			XmlSerializer serializer;
			// The whole document is built in memory first, so the file is only created after
			// serialisation has finished.
			strWriter = new StringWriter();
			try {
				serializer = XmlPullParserFactory.newInstance()
						.newSerializer();
				serializer.setOutput(strWriter);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "language");
				serializer.attribute("", "language", language);
				serializer.endTag("", "language");
				serializer.startTag("", "version");
				serializer.attribute("", "version", version);
				serializer.endTag("", "version");

				serializer.startTag("", "recommend");
				// The recommend attribute stores the number of items that follow.
				serializer.attribute("", "recommend", String.valueOf(count));
				serializer.endTag("", "recommend");
				for (int i = 0, len = themes.size(); i < len; i++) {
					ThemeItemInfo bean = (ThemeItemInfo) themes.get(i);
					serializer.startTag("", "item");
					if (bean.appInfoBean != null) {
						AppInfoBean info = bean.appInfoBean;
						serializer.attribute("", "versioncode", info.versionCode);
						serializer.attribute("", "version", info.version);
						serializer.attribute("", "size", info.size);
						serializer.attribute("", "pkgname", info.packageName);
						serializer.attribute("", "iconurl", info.iconUrl);
						serializer.attribute("", "themeInfo", info.themeInfo);
						serializer.attribute("", "downurl", info.downUrl);// 下载地址
						serializer.attribute("", "ficon", info.fIcon);
						serializer.attribute("", "appid", info.appId);
						// isFree is stored as its number, and parseThemes treats 0 as free.
						serializer.attribute("", "isfree", String.valueOf(info.isFree));
						serializer.attribute("", "paytype", info.payType);// 付费方式
						
					}
					// preview holds only the file name from FileNameUtil.fromUrl, the same name
					// RecommendCallback appends to its icon folder.
					serializer.attribute("", "preview", FileNameUtil.fromUrl(bean.pic));
					serializer.attribute("", "picurl", bean.pic);
					serializer.text(bean.name);
					serializer.endTag("", "item");
				}
				serializer.endDocument();
				File file = FileUtil.createFile(xmlPath, true);
				// A null result from FileUtil.createFile makes the method return false without
				// writing anything.
				if (file != null) {
					fos = new FileOutputStream(file);
					writer = new OutputStreamWriter(fos);
					writer.write(strWriter.toString());
					writer.close();
					fos.close();
				} else {
					result = false;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result = false;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		} else {
			return false;
		}
	}
}
