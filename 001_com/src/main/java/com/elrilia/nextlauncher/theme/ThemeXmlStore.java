/*
 * Reads and writes the XML list of recommended themes. readThemeList parses item elements into
 * Theme objects and appends them to the caller's list. It reads from a file path and falls back to
 * a bundled asset with the same file name. writeThemeList serializes ThemeItemInfo entries into
 * the attribute names that readThemeList looks for, plus a few that it does not read. The file
 * version stores preview image names without a directory, and the reader prefixes them with an
 * icon directory chosen by the type argument.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.util.StorageConstants;

import android.content.Context;

import com.elrilia.nextlauncher.gowidget.online.WidgetRequestBuilder;
import com.elrilia.nextlauncher.gowidget.bean.AppInfoBean;
import com.elrilia.nextlauncher.util.FileNameUtil;
import com.elrilia.theme.Theme;
import com.elrilia.util.FileUtil;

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

public class ThemeXmlStore {
	/**
	 * 解析主题列表XML文件
	 * @param path
	 * 			XML文件路径
	 * @param list
	 * 			存放主题的容器
	 * @param type
	 * 			// 1: 本地锁屏商店 2: 本地动态墙纸商店 3 本地主题场景列表
	 */
	public void readThemeList(Context context, String path, ArrayList list, int type) {

		// A null list means nothing is read; items are appended, so any earlier contents stay in
		// the list.
		if (list != null) {
			XmlPullParser parser;
			InputStream streamIn = null;
			boolean isAssets = false;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				parser = factory.newPullParser();
				try {
					streamIn = new FileInputStream(path);
				} catch (Exception e) {

				}
				// If opening the file fails, the asset is named by the text after the last '/';
				// "a/b/list.xml" becomes "list.xml", and a path without '/' is used whole.
				if (streamIn == null) {
					isAssets = true;
					streamIn = WidgetRequestBuilder.openAsset(context,
							"com.elrilia.nextlauncher",
							path.substring(path.lastIndexOf("/") + 1));
				}
				parser.setInput(streamIn, null);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// themeIcon/ is the default directory, used for any type other than 1, 2 or 3.
			String rootDir = StorageConstants.RECOMMEND_PATH + "themeIcon/";
			if (type == 1) {
				rootDir = StorageConstants.RECOMMEND_PATH + "lockIcon/";
			}
			if (type == 2) {
				rootDir = StorageConstants.RECOMMEND_PATH + "liveWallpaperIcon/";
			}
			if (type == 3) {
				rootDir = StorageConstants.RECOMMEND_PATH + "themeSceneIcon/";
			}
			String tag;
			try {
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					tag = parser.getName();
					if (tag != null) {
						// Version and recommend elements are only skipped past; their attributes
						// are not read.
						if (tag.equals("version")) {
							parser.next();
						} else if (tag.equals("recommend")) {
							parser.next();
						} else if (tag.equals("item")) {
							Theme theme = new Theme();
							String version = parser.getAttributeValue("",
									"version");
							if (version != null) {
								theme.setVersion(version);
							}
							String pkgName = parser.getAttributeValue("",
									"pkgname");
							theme.setPackageName(pkgName);
							String previewMain = parser.getAttributeValue("",
									"preview");
							
							// Asset lists keep the preview value as written, while file lists get
							// the type's icon directory in front of it.
							if(isAssets) {
								theme.setPreviewMain(previewMain);
							} else {
								theme.setPreviewMain(rootDir + previewMain);
							}
							
							String infomation = parser.getAttributeValue("",
									"themeInfo");
							if (infomation != null) {
								theme.setInfomation(infomation);
							}
							String picUrl = parser.getAttributeValue("",
									"picurl");
							if (picUrl != null) {
								theme.setPicUrl(picUrl);
							}
							String downUrl = parser.getAttributeValue("",
									"downurl");
							if (downUrl != null) {
								theme.setDownUrl(downUrl);
							}
							String fIcon = parser.getAttributeValue("", "ficon");
							// Blank or missing values for ficon, appid, isfree and paytype leave
							// the Theme's defaults in place.
							if (fIcon != null && !"".equals(fIcon.trim())) {
								theme.setfIcon(fIcon);
							}
							String appId = parser.getAttributeValue("", "appid");
							if (appId != null && !"".equals(appId.trim())) {
								theme.setAppId(appId);
							}
							String isFree = parser.getAttributeValue("", "isfree");
							if (isFree != null && !"".equals(isFree.trim())) {
								// "0" marks the theme free and any other number marks it paid. A
								// value that is not a number throws, which ends parsing, and items
								// already appended stay in the list.
								theme.setIsFree(Integer.parseInt(isFree) == 0);
							}
							String paidType = parser.getAttributeValue("", "paytype");
							if (paidType != null && !"".equals(paidType.trim())) {
								theme.setPaidType(paidType);
							}
							// The item's text content becomes the name. For assets it is first
							// treated as the name of a string resource, and the localized value
							// replaces it when that resource exists.
							String name = parser.nextText();
							if (isAssets) {
								int id = context.getResources().getIdentifier(name, 
										"string", "com.elrilia.nextlauncher");
								if (id != 0) {
									try {
										String onlineName = context.getResources().getString(id);
										name = onlineName == null ? name : onlineName;
									} catch (Exception e) {
										
									}
									
								}
							} 
							theme.setName(name);
							list.add(theme);
						}
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			// The stream is closed only on this normal path, after the whole document has been
			// read.
			if (streamIn != null) {
				try {
					streamIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据主题列表写成xml格式文档
	 * @param list
	 * 			主题列表
	 * @param path
	 * 			待生成xml的路径
	 * @param language
	 * 			语言
	 * @param version
	 * 			版本号
	 * @return 是否成功
	 */
	public boolean writeThemeList(ArrayList list, String path, String language,
			String version) {
		// Returns false for a null or empty list, and when the target file cannot be created.
		boolean result = false;
		StringWriter stringWriter = null;
		OutputStream outStream = null;
		if (list != null && list.size() > 0) {
			int size = list.size();
			stringWriter = new StringWriter();
			try {
				XmlSerializer serializer = XmlPullParserFactory.newInstance()
						.newSerializer();
				serializer.setOutput(stringWriter);
				serializer.startDocument("UTF-8", true);
				// The language, version and recommend header elements are written empty, with
				// their data in attributes; recommend holds the item count.
				serializer.startTag("", "language");
				serializer.attribute("", "language", language);
				serializer.endTag("", "language");
				serializer.startTag("", "version");
				serializer.attribute("", "version", version);
				serializer.endTag("", "version");
				serializer.startTag("", "recommend");
				serializer.attribute("", "recommend", String.valueOf(size));
				serializer.endTag("", "recommend");

				for (int i = 0, len = list.size(); i < len; i++) {
					ThemeItemInfo item = (ThemeItemInfo) list.get(i);
					serializer.startTag("", "item");
					// The package and store attributes are written only when the item has an
					// AppInfoBean. versioncode, size and iconurl are written but not read back by
					// readThemeList.
					if (item.appInfoBean != null) {
						AppInfoBean source = item.appInfoBean;
						serializer.attribute("", "versioncode", source.versionCode);
						serializer.attribute("", "version", source.version);
						serializer.attribute("", "size", source.size);
						serializer.attribute("", "pkgname", source.packageName);
						serializer.attribute("", "iconurl", source.iconUrl);
						serializer.attribute("", "themeInfo", source.themeInfo);
						serializer.attribute("", "downurl", source.downUrl);
						serializer.attribute("", "ficon", source.fIcon);
						serializer.attribute("", "appid", source.appId);
						serializer.attribute("", "isfree", String.valueOf(source.isFree));
						serializer.attribute("", "paytype", source.payType);
					}
					// Only the file name derived from the picture URL is stored as the preview,
					// and readThemeList later adds the icon directory to it.
					String confPreview = FileNameUtil.fromUrl(item.pic);
					serializer.attribute("", "preview", confPreview);
					serializer.attribute("", "picurl", item.pic);
					serializer.text(item.name);
					serializer.endTag("", "item");
				}
				serializer.endDocument();
				// The whole document is built in memory first, so the file is written only after
				// serialization has succeeded.
				File file = FileUtil.createFile(path, true);
				if (file != null) {
					outStream = new FileOutputStream(file);
					OutputStreamWriter writer = new OutputStreamWriter(
							outStream);
					writer.write(stringWriter.toString());
					writer.close();
					outStream.close();
					result = true;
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
		}
		return result;
	}

}
