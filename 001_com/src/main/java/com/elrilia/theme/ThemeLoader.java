/*
 * Front door for reading a theme package's XML files into resource objects. Most loaders forward
 * to ThemeConfigParser, while the icon maps and the preview are parsed here with a pull parser.
 * Each call builds a fresh result, so nothing is shared between calls. A read or parse failure is
 * swallowed and keeps whatever entries were read before it. Several public names are aliases of
 * one loader and return exactly what it returns. Some loaders open files by the theme's resource
 * package name, others by its package name.
 */
package com.elrilia.theme;

import android.content.Context;

import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.nextlauncher.theme.resources.IconThemeMap;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.resources.LauncherThemeSet;
import com.elrilia.nextlauncher.theme.resources.PreviewTheme;
import com.elrilia.nextlauncher.theme.resources.ScenePreviewTheme;
import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.theme.value.ButtonThemeItem;
import com.elrilia.theme.value.ThemeItem;
import com.elrilia.theme.value.ValueThemeItem;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the parts of a theme package from its XML files into the theme resource sets. Each loader
 * returns a new object, left at its defaults when the file cannot be read.
 */
public class ThemeLoader {

	/**
	 * Reads themecfg.xml of the theme into it; false when the file cannot be read to its end.
	 */
	public static boolean loadThemeInfo(Context context, Theme theme) {
		return ThemeConfigParser.readThemeInfo(context, theme);
	}

	/**
	 * The file from the theme package, or null.
	 */
	public static InputStream openXmlStream(Context context, String packageName, String fileName) {
		return ThemeConfigParser.openThemeStream(context, packageName, fileName);
	}

	/** workspace.xml: the desktop parts (handles, trashcan, rocker, indicator...). */
	public static SceneTheme loadWorkspace(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadDesktopConfig(context, theme, fileName);
	}

	/** share.xml: popup menu, menu, dock, wallpaper, folder and dialogs. */
	public static ShareThemeConfig loadShare(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadMenuConfig(context, theme, fileName);
	}

	/**
	 * Alias of loadShare with an identical result.
	 */
	public static ShareThemeConfig loadShareConfig(Context context, Theme theme, String fileName) {
		return loadShare(context, theme, fileName);
	}

	/**
	 * Same result as loadShare and loadShareConfig.
	 */
	public static ShareThemeConfig loadConfig(Context context, Theme theme, String fileName) {
		return loadShare(context, theme, fileName);
	}

	/** scene_share.xml. */
	public static LauncherThemeSet loadSceneShare(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadMenuIndicatorConfig(context, theme, fileName);
	}

	/** scene_preview.xml. */
	public static ScenePreviewTheme loadScenePreview(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadEffectLayoutConfig(context, theme, fileName);
	}

	/** scene_workspace.xml, with the icon base and indicator the user chose applied. */
	public static IconThemeSet loadSceneWorkspace(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadIconBaseWithSettings(context, theme, fileName);
	}

	/**
	 * Same as loadSceneWorkspace, so the user's icon base and indicator choices are applied,
	 * unlike loadIconThemeSet.
	 */
	public static IconThemeSet loadWorkspaceTheme(Context context, Theme theme, String fileName) {
		return loadSceneWorkspace(context, theme, fileName);
	}

	/** scene_workspace.xml as the theme has it, for previews. */
	public static IconThemeSet loadIconThemeSet(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadIconBaseConfig(context, theme, fileName);
	}

	/**
	 * Same as loadIconThemeSet: the theme's own values, without the user's choices.
	 */
	public static IconThemeSet loadWorkspaceScene(Context context, Theme theme, String fileName) {
		return loadIconThemeSet(context, theme, fileName);
	}

	/**
	 * Another alias of loadIconThemeSet.
	 */
	public static IconThemeSet loadThemeSet(Context context, Theme theme, String fileName) {
		return loadIconThemeSet(context, theme, fileName);
	}

	/** scene_folder.xml, with the folder base the user chose applied. */
	public static SelectorState loadSceneFolder(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadFolderModelWithSettings(context, theme, fileName);
	}

	/**
	 * Same as loadSceneFolder, with the user's folder base applied.
	 */
	public static SelectorState loadFolderTheme(Context context, Theme theme, String fileName) {
		return loadSceneFolder(context, theme, fileName);
	}

	/** scene_folder.xml as the theme has it, for previews. */
	public static SelectorState loadFolderScene(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadFolderModelConfig(context, theme, fileName);
	}

	/** scene_appdrawer.xml. */
	public static AppDrawerTheme loadSceneAppDrawer(Context context, Theme theme, String fileName) {
		// AppDrawerTheme reads the file itself; anything it cannot read keeps its default.
		AppDrawerTheme drawer = new AppDrawerTheme();
		drawer.loadTheme(context, theme, fileName);
		return drawer;
	}

	/** The icon backs and covers of a next launcher theme (appdrawable.xml). */
	public static IconSet loadAppDrawable(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadIconTransformConfig(context, theme, fileName);
	}

	/** The icon backs and covers of an icon pack (appfilter.xml). */
	public static IconSet loadAppFilterIcons(Context context, Theme theme, String fileName) {
		return ThemeConfigParser.loadIconTransformFromStream(context, theme, fileName);
	}

	/**
	 * The replaced app icons of a next launcher theme: each Image tag's id and image.
	 */
	public static IconThemeMap loadIconFilter(Context context, Theme theme, String fileName) {
		IconThemeMap map = new IconThemeMap(false);
		// The file is opened from the resource package, but each entry is created with
		// theme.getPackageName().
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				// Walks every event. Only start tags named Image, in any letter case, add an
				// entry. An exception stops the walk but keeps the entries already added.
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					if (p.getEventType() == XmlPullParser.START_TAG && "Image".equalsIgnoreCase(p.getName())) {
						ThemeItem.createById(theme.getPackageName(), p, map.icons);
					}
				}
			}
		} catch (Exception e) {
		}
		return map;
	}

	public static IconThemeMap loadIconThemeMap(Context context, Theme theme, String fileName) {
		return loadIconFilter(context, theme, fileName);
	}

	/**
	 * The replaced app icons of an icon pack: the item tags of both files, each mapping a
	 * component to a drawable.
	 */
	public static IconThemeMap loadAppFilter(Context context, Theme theme, String fileName, String fileName1) {
		IconThemeMap map = new IconThemeMap(false);
		// Both files feed the same map, fileName first and then fileName1. A file that cannot be
		// opened adds nothing and does not stop the other.
		readItems(context, theme, fileName, map, false);
		readItems(context, theme, fileName1, map, false);
		return map;
	}

	/**
	 * Every drawable an icon pack lists in its drawable.xml, keyed by drawable name.
	 */
	public static IconThemeMap loadDrawableConfig(Context context, Theme theme, String fileName) {
		IconThemeMap map = new IconThemeMap(false);
		// With byDrawable true, entries are created by drawable name rather than by component.
		readItems(context, theme, fileName, map, true);
		return map;
	}

	/**
	 * Collects every item tag of one file into map, picking the ThemeItem factory by byDrawable.
	 * It first tries a parser over a raw stream from the theme package. Only when createParser
	 * returns null does it open the file through ThemeConfigParser.openThemeXml instead.
	 */
	private static void readItems(Context context, Theme theme, String fileName, IconThemeMap map, boolean byDrawable) {
		InputStream is = openXmlStream(context, theme.getPackageName(), fileName);
		XmlPullParser p = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);
		if (p == null) {
			p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getPackageName(), fileName);
		}
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					// The tag name is compared ignoring case, so Item and ITEM count too.
					if (p.getEventType() == XmlPullParser.START_TAG && "item".equalsIgnoreCase(p.getName())) {
						if (byDrawable) {
							ThemeItem.createByDrawable(theme.getPackageName(), p, map.icons);
						} else {
							ThemeItem.createByComponent(theme.getPackageName(), p, map.icons);
						}
					}
				}
			}
		} catch (Exception e) {
			// Unlike the other loaders, this one logs the failure; items read before it stay in
			// map.
			e.printStackTrace();
		}
		// closed once read: the parser reads the stream as it goes
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * preview.xml: the screen preview buttons and background, effect previews, tips and the
	 * shader switch.
	 */
	public static PreviewTheme loadPreview(Context context, Theme theme, String fileName) {
		// Parts the file does not mention keep the defaults of a new PreviewTheme.
		PreviewTheme preview = new PreviewTheme();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					// getName is null for text and end-of-document events, so only named start
					// tags are dispatched.
					if (tag == null || p.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					// Tag names here are compared case-sensitively, unlike in the icon loaders.
					if ("EffectPreview".equals(tag)) {
						preview.getEffectPreview().parseEffects(theme.getPackageName(), p);
					} else if ("Selector".equals(tag)) {
						// Selector tags update the previewImages entry named by the tag's id.
						ButtonThemeItem.applyById(theme.getPackageName(), p, preview.previewImages);
					} else if ("TopTips".equals(tag)) {
						preview.topTips.parseTips(theme.getPackageName(), p);
					} else if (ValueThemeItem.isValueType(tag)) {
						ValueThemeItem.applyById(theme.getPackageName(), p, preview.shaders);
					}
				}
			}
		} catch (Exception e) {
		}
		return preview;
	}
}
