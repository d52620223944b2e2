/*
 * Applies a theme package's XML to a ShareThemeConfig by copying image attributes into
 * ImageThemeItem entries that already exist in the config's maps. loadTheme opens the XML, walks
 * it with one pull parser, and sends each known start tag to a helper. Each helper advances the
 * same parser until the end tag it was given, so the outer loop resumes after that element.
 * itemNames turns XML identities into item keys. Identities it does not list, and keys missing
 * from a map, are skipped, so no item is ever created. In lite mode only the dock tags are
 * applied.
 */
package com.elrilia.theme;

import android.content.Context;

import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.theme.value.ImageThemeItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ThemeXmlApplier {
	
	// xml中的标识 -> 主题项的名字
	private static Map itemNames = new HashMap();
	static {
		itemNames.put("Wallpaper", "static");
		itemNames.put("0", "dock_1_phone");
		itemNames.put("1", "dock_2_contact");
		itemNames.put("2", "dock_3_menu");
		itemNames.put("3", "dock_4_sms");
		itemNames.put("4", "dock_5_browser");
		
		itemNames.put("folderback", "folder_icon");
		itemNames.put("OpenFolder", "folder_icon_face");
		itemNames.put("menu_unselected", "dock_6_menu");
	}

	/**
	 * 应用theme.xml
	 * @param context
	 * @param themePkgName
	 * @param theme
	 * @param xmlName
	 * @param themeLite
	 */
	public static void loadTheme(Context context, String themePkgName, ShareThemeConfig theme, String xmlName, boolean themeLite) {
		// When createParser returns null, the XML is opened through ThemeConfigParser instead. The
		// stream is still closed at the end whichever parser ends up being used.
		InputStream is = ThemeLoader.openXmlStream(context, themePkgName, xmlName);
		XmlPullParser xmlPullParser = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);

		if (xmlPullParser == null) {
			xmlPullParser = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, themePkgName, xmlName);
		}
		if (xmlPullParser != null) {
			try {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					// Text and document events have no name and are skipped.
					String tagName = xmlPullParser.getName();
					if (tagName == null) {
						continue;
					}

					switch (xmlPullParser.getEventType()) {
						case XmlPullParser.START_TAG:
							{
								// themeLite skips the wallpaper, folder and indicator tags;
								// SymtemDefualt and AllAppDock are still applied.
								if (!themeLite && "Desk".equalsIgnoreCase(tagName)) {
									putImageItem(themePkgName, xmlPullParser, theme.wallpaper.getImages(), "Wallpaper", "Wallpaper");
								} else if (!themeLite && "folderstyle".equalsIgnoreCase(tagName)) {
									// The helper consumes events up to the closing folderstyle
									// tag.
									parseFolderWallpaper(themePkgName, xmlPullParser, theme.userFolderDialog.getDrawables(), tagName);
								} else if ("SymtemDefualt".equalsIgnoreCase(tagName)) {
									parseDockItems(themePkgName, xmlPullParser, theme.dock.getDrawables(), tagName);
								} else if ("AllAppDock".equalsIgnoreCase(tagName)) {
									// The AllAppDock tag's menu_unselected attribute maps to
									// dock_6_menu in the dock drawables.
									putImageItem(themePkgName, xmlPullParser, theme.dock.getDrawables(), "menu_unselected", "menu_unselected");
								} else if (!themeLite && "Indicator".equalsIgnoreCase(tagName)) {
									applyIndicator(themePkgName, xmlPullParser, theme);
								}
							}
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 应用指示器
	 * @param themePkgName
	 * @param xml
	 * @param theme
	 */
	private static void applyIndicator(String themePkgName, XmlPullParser xml, ShareThemeConfig theme) {
		// Each present attribute updates two items, one in folderSelectApp and one in
		// userFolderDialog. packageName is set before parseAttribute, and items missing from a map
		// are skipped.
		String indicator_h_current = xml.getAttributeValue(null, "indicator_h_current");	
		String indicator_h = xml.getAttributeValue(null, "indicator_h");	
		if (indicator_h_current != null) {
			ImageThemeItem line_item = (ImageThemeItem) theme.folderSelectApp.getDrawables().get("select_indeicator_line");
			if (line_item != null) {
				line_item.packageName = themePkgName;
				line_item.parseAttribute(xml, "indicator_h_current");
			}
			line_item = (ImageThemeItem) theme.userFolderDialog.getDrawables().get("indeicator_line");
			if (line_item != null) {
				line_item.packageName = themePkgName;
				line_item.parseAttribute(xml, "indicator_h_current");
			}
		}
		if (indicator_h != null) {
			ImageThemeItem line_item = (ImageThemeItem) theme.folderSelectApp.getDrawables().get("select_indeicator_line2");
			if (line_item != null) {
				line_item.packageName = themePkgName;
				line_item.parseAttribute(xml, "indicator_h");
			}
			line_item = (ImageThemeItem) theme.userFolderDialog.getDrawables().get("indeicator_line2");
			if (line_item != null) {
				line_item.packageName = themePkgName;
				line_item.parseAttribute(xml, "indicator_h");
			}
		}
	}

	/**
	 * 解析壁纸
	 * 
	 * @param themePkgName
	 * @param xmlPullParser
	 */
	private static void parseWallpapers(String themePkgName, XmlPullParser xmlPullParser, Map items, String start,
			String type) {
		// Handles each Wallpaper tag inside the current element until the end tag named start.
		// Each tag's Image attribute is stored under the key itemNames gives for type. For
		// example, type "2" maps to dock_3_menu. Exceptions are swallowed and control returns to
		// the caller, whose loop keeps reading.
		try {
			if (xmlPullParser != null) {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlPullParser.getName();
					if (tagName == null) {
						continue;
					}

					switch (xmlPullParser.getEventType()) {
					case XmlPullParser.START_TAG:
						if ("Wallpaper".equals(tagName)) {
							ThemeXmlApplier.putImageItem(themePkgName, xmlPullParser, items, "Image", type);
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals(start)) {
							return;
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 解析dock
	 * @param themePkgName
	 * @param xmlPullParser
	 */
	private static void parseDockItems(String themePkgName, XmlPullParser xmlPullParser, Map items, String start) {
		// Each SymtemDockItem is handed to parseWallpapers with its Index as the identity. That
		// call consumes events through the item's own end tag, so the end-tag check here only
		// matches the closing tag named start.
		try {
			if (xmlPullParser != null) {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlPullParser.getName();
					if (tagName == null) {
						continue;
					}

					switch (xmlPullParser.getEventType()) {
					case XmlPullParser.START_TAG:
						if ("SymtemDockItem".equalsIgnoreCase(tagName)) {
							// A missing Index gives a null identity, which putImageItem ignores.
							String type = xmlPullParser.getAttributeValue(null, "Index");
							ThemeXmlApplier.parseWallpapers(themePkgName, xmlPullParser, items, tagName, type);
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals(start)) {
							return;
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 解析文件夹
	 * @param themePkgName
	 * @param xmlPullParser
	 */
	private static void parseFolderWallpaper(String themePkgName, XmlPullParser xmlPullParser, Map items, String start) {
		try {
			if (xmlPullParser != null) {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlPullParser.getName();
					if (tagName == null) {
						continue;
					}

					switch (xmlPullParser.getEventType()) {
					case XmlPullParser.START_TAG:
						if ("Wallpaper".equals(tagName)) {
							String identity = xmlPullParser.getAttributeValue(null, "Identity");
							// A missing or blank Identity falls back to folderback, which maps to
							// folder_icon. OpenFolder maps to folder_icon_face, and any other
							// identity is dropped.
							if (identity != null && !"".equals(identity.trim())) {
								ThemeXmlApplier.putImageItem(themePkgName, xmlPullParser, items, "Image", identity);
							} else {
								ThemeXmlApplier.putImageItem(themePkgName, xmlPullParser, items, "Image", "folderback");
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals(start)) {
							return;
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Updates an entry only when all of these hold: identity maps to a key, the attribute is
	 * present, and items already holds an ImageThemeItem under that key. That item then takes the
	 * theme package name and parses the attribute itself.
	 */
	private static void putImageItem(String themePkgName, XmlPullParser xmlPullParser, Map items, String attrName, String identity) {
		if (xmlPullParser != null && items != null && identity != null) {
			String key = (String) itemNames.get(identity);
			String imgPath = xmlPullParser.getAttributeValue(null, attrName);
			if (key != null && imgPath != null) {
				ImageThemeItem image = (ImageThemeItem) items.get(key);
				if (image != null) {
					image.packageName = themePkgName;
					image.parseAttribute(xmlPullParser, attrName);
				}
			}
		}
	}
	
	
}
