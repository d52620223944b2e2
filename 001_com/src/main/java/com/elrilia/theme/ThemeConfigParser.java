/*
 * Loads a theme package's XML configuration files into the launcher's style objects. Each loader
 * builds a fresh result object and opens the named file through an external theme-XML helper. It
 * walks the file with an XmlPullParser and, on each start tag, hands the parser to the parse
 * method of whichever field of the result matches the tag name. Apart from readThemeInfo, which
 * fills the given Theme from themecfg.xml and reports success, the loaders return their result
 * even when the file is missing or parsing throws, so callers get defaults or partial data. Two
 * loaders also read shared custom-setting preferences, and loadIconBaseWithSettings writes scene
 * settings before parsing. The stream-based loaders first try openThemeStream on the theme's
 * package name and fall back to the helper, closing the stream afterwards.
 */
package com.elrilia.theme;

import android.content.Context;

import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.AppUtils;
import com.elrilia.util.XmlUtils;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.lite.LogUtil;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.theme.skin.CommonIconStyle;
import com.elrilia.nextlauncher.theme.resources.SelectorState;
import com.elrilia.nextlauncher.theme.resources.LauncherThemeSet;
import com.elrilia.nextlauncher.theme.resources.IconThemeSet;
import com.elrilia.nextlauncher.theme.skin.IconSet;
import com.elrilia.nextlauncher.theme.skin.PreviewStyle;
import com.elrilia.nextlauncher.theme.resources.ScenePreviewTheme;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.resources.SceneTheme;
import com.elrilia.nextlauncher.theme.skin.AppDrawerStyle;
import com.elrilia.theme.value.ThemeItem;
import com.elrilia.theme.value.ValueThemeItem;
import com.elrilia.theme.element.ThemeDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static and keep no state, so each call opens and parses its file independently;
 * most loaders read from theme.getResourcePackageName(), while the stream-based ones and the
 * attribute parsers are given theme.getPackageName().
 */
public class ThemeConfigParser {
	/**
	 * Returns true only when themecfg.xml was opened and read to END_DOCUMENT; returns false when
	 * the parser is null or any exception escapes the loop, in which case fields already set on
	 * the theme stay set and isReadInfo is not marked.
	 */
	static boolean readThemeInfo(Context context, Theme theme) {
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), "themecfg.xml");
		try {
			if (p != null) {
				// next() moves past START_DOCUMENT before the first check, and only START_TAG
				// events are handled, so text and end-tag events fall through the switch without
				// effect.
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("themeName".equals(tag)) {
								// nextText() consumes the element's text and its end tag, so the
								// loop resumes after the whole element.
								theme.setName(p.nextText());
							} else if ("themeInfo".equals(tag)) {
								String info = p.nextText();
								theme.setInfomation(info);
								// The raw info text is kept as given and is also parsed into a
								// structured object keyed by the resource package name.
								theme.setThemeInfo(new ThemeInfoParser().parse(theme.getResourcePackageName(), info));
							} else if ("version".equals(tag)) {
								theme.setVersion(p.nextText());
							} else if ("themeTypeForNext".equals(tag)) {
								String theme_type = p.nextText();
								if (theme_type != null) {
	                                                                LogUtil.log("从主题获取的标识 themeTypeForNext  "+Integer.valueOf(theme_type));
									// Integer.valueOf throws NumberFormatException on non-numeric
									// text; that exception reaches the outer catch and makes the
									// method return false, and the log line above already
									// evaluates it before the setter.
									theme.setmUseLimit(Integer.valueOf(theme_type));
								}
							} else if ("themeType".equals(tag)) {
								String value = p.nextText();
								// Only this exact, case-sensitive value sets the type; any other
								// text leaves the theme's type unchanged.
								if (value != null && value.equals("Getjar")) {
									theme.setGoThemeType("Getjar");
								}
							} else if ("isSuperTheme".equals(tag)) {
								String value = p.nextText();
								// Empty text leaves the flag untouched; otherwise
								// Boolean.parseBoolean yields true only for "true" in any letter
								// case, so "yes" or "1" sets false.
								if (value != null && value.length() > 0) {
									theme.setSupserTheme(Boolean.parseBoolean(value));
								}
							} else if ("superThemeName".equals(tag)) {
								String value = p.nextText();
								// The element text is treated as the name of a string resource
								// looked up in the theme's package (not its resource package), and
								// the looked-up string becomes the super theme name.
								String superThemeName = AppUtils.getStringFromPackage(context, theme.getPackageName(), value);
								theme.setSuperThemeName(superThemeName);
							} else if ("themeTypeForNext".equals(tag)) {
								String theme_type = p.nextText();
								if (theme_type != null
										&& Integer.valueOf(theme_type) == 3) {
									theme.setmUseLimit(3);
								}
							} else if ("themeType".equals(tag)) {
								String formwall = p.nextText();
								if (formwall != null
										&& formwall.equals("Getjar")) {
									theme.setGoThemeType("Getjar");
								}
							} else if ("maskView".equals(tag)) {
								String goSuper = p.nextText();
								// Only the number 1 sets the flag; other numbers leave it as it
								// was, and non-numeric text throws into the outer catch.
								if (goSuper != null
										&& Integer.valueOf(goSuper) == 1) {
									theme.setGoSuperTheme(1);
								}
							} else if ("preview".equals(tag)
									&& !theme.isSceneMode()) {
								int count = p.getAttributeCount();
								ArrayList<String> previews = new ArrayList<String>(p
										.getAttributeCount());
								for (int i = 0; i < count; i++) {
									String name = p.getAttributeValue(i);
									// An attribute named "main" becomes the main preview and every
									// other attribute value is appended in attribute order; for
									// example main="a" p1="b" p2="c" gives main "a" and list [b,
									// c].
									if ("main".equals(p.getAttributeName(i))) {
										theme.setPreviewMain(name);
									} else {
										previews.add(name);
									}
								}
								theme.setPreview(previews);
								// The fallback checks the theme's current main preview, so a value
								// set earlier is kept; with only p1="b" p2="c" and no earlier
								// main, the main preview becomes "b" while the list stays [b, c].
								if (theme.getPreviewMain() == null
										&& previews.size() > 0) {
									theme.setPreviewMain(previews.get(0));
								}
							} else if ("previewScene".equals(tag)
									&& theme.isSceneMode()) {
								int count = p.getAttributeCount();
								ArrayList<String> previews = new ArrayList<String>(p
										.getAttributeCount());
								for (int i = 0; i < count; i++) {
									String name = p.getAttributeValue(i);
									if ("main".equals(p.getAttributeName(i))) {
										theme.setPreviewMain(name);
									} else {
										previews.add(name);
									}
								}
								// Unlike the non-scene branch, a missing "main" attribute here
								// leaves the main preview unchanged rather than taking the first
								// entry.
								theme.setPreview(previews);
							}
							break;
					}
				}
				// Marked only after the whole document was consumed without an exception.
				theme.setIsReadInfo(true);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fills a PreviewStyle from the given file; the result is returned even if the file cannot be
	 * opened or parsing throws part-way, in which case it holds defaults plus whatever was parsed
	 * before the failure.
	 */
	public static PreviewStyle loadEffectConfig(Context context, Theme theme, String fileName) {
		PreviewStyle menuIndicator = new PreviewStyle();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					// getName() is null for text and other non-tag events, so those are skipped
					// before the event type is examined.
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("EffectPreview".equals(tag)) {
								menuIndicator.getInnerStyle().loadEffects(theme.getPackageName(), p);
							} else if ("Selector".equals(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p, menuIndicator.images);
							} else if ("TopTips".equals(tag)) {
								menuIndicator.extraStyle.loadTopTips(theme.getPackageName(), p);
							} else if (ValueThemeItem.isValueType(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p, menuIndicator.colors);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return menuIndicator;
	}

	/**
	 * Same tag-to-member dispatch as loadEffectConfig, but filling the scene variant of the
	 * preview theme.
	 */
	public static ScenePreviewTheme loadEffectLayoutConfig(Context context,
			Theme theme, String fileName) {
		ScenePreviewTheme menuIndicator = new ScenePreviewTheme();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("EffectPreview".equals(tag)) {
								menuIndicator.getSceneEffectPreview().parseEffects(
										theme.getPackageName(), p);
							} else if ("Selector".equals(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p,
										menuIndicator.previewImages);
							} else if ("TopTips".equals(tag)) {
								menuIndicator.sceneTopTips.loadFromXml(theme.getPackageName(), p);
							} else if (ValueThemeItem.isValueType(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p,
										menuIndicator.shaders);
							}
							break;
					}
				}
			}
		} catch (Exception e) {

		}
		return menuIndicator;
	}

	/**
	 * Parsing is left entirely to AppDrawerStyle.loadFrom, which receives the context, theme and
	 * file name as given.
	 */
	public static AppDrawerStyle loadDefaultConfig(Context context,
			Theme theme, String fileName) {
		AppDrawerStyle desktop = new AppDrawerStyle();
		desktop.loadFrom(context, theme, fileName);
		return desktop;
	}

	/**
	 * Each section tag is matched case-sensitively and parsed into its own member of the shared
	 * config; unknown tags are ignored, and the object is returned filled or not.
	 */
	public static ShareThemeConfig loadMenuConfig(Context context, Theme theme, String fileName) {
		ShareThemeConfig menu = new ShareThemeConfig();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("PopupMenu".equals(tag)) {
								menu.popupMenu.parseTheme(theme.getPackageName(), p);
							} else if ("Menu".equals(tag)) {
								menu.menu.loadFromXml(theme.getPackageName(), p);
							} else if ("Dock".equals(tag)) {
								menu.dock.loadFromXml(theme.getPackageName(), p);
							} else if ("Wallpaper".equals(tag)) {
								menu.wallpaper.parse(theme.getPackageName(), p);
							} else if ("UserFolderDialog".equals(tag)) {
								menu.userFolderDialog.parseTheme(theme.getPackageName(), p);
							} else if ("FolderSelectApp".equals(tag)) {
								menu.folderSelectApp.loadFromXml(theme.getPackageName(), p);
							} else if ("Rename".equals(tag)) {
								menu.rename.parse(theme.getPackageName(), p);
							} else if ("Sword".equals(tag)) {
								menu.sword.parse(theme.getPackageName(), p);
							} else if ("PopupDialog".equals(tag)) {
								menu.popupDialog.parse(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return menu;
	}

	public static SceneTheme loadDesktopConfig(Context context,
			Theme theme, String fileName) {

		SceneTheme desktop = new SceneTheme();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							// Most tags here match ignoring case, but "Image" and "WidgetPick"
							// must match exactly; the member each tag feeds is fixed by this chain
							// regardless of its name.
							if ("Autolayout".equalsIgnoreCase(tag)) {
								desktop.appDrawer.loadFrom(theme.getPackageName(), p);
							} else if ("Trashcan".equalsIgnoreCase(tag)) {
								desktop.workspace.parseTrashcan(theme.getPackageName(), p);
							} else if ("Rocker".equalsIgnoreCase(tag)) {
								desktop.search.parseRocker(theme.getPackageName(), p);
							} else if ("WidgetZoom".equalsIgnoreCase(tag)) {
								desktop.dock.parse(theme.getPackageName(),
										p);
							} else if ("Indicator".equalsIgnoreCase(tag)) {
									desktop.popupMenu.parseIndicators(
											theme.getPackageName(), p);
							} else if (ValueThemeItem.isValueType(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p,
										desktop.iconColors);
							} else if ("Image".equals(tag)) {
								ThemeDrawable.parseDrawable(theme.getPackageName(),
										p, desktop.images);
							} else if ("AutoAlign".equalsIgnoreCase(tag)) {
								desktop.autoAlign.parse(theme.getPackageName(), p);
							} else if ("Effector".equalsIgnoreCase(tag)) {
								desktop.scroll.parseIcons(theme.getPackageName(), p);
							} else if ("WidgetPick".equals(tag)) {
								desktop.folder.parse(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return desktop;
	}

	public static IconThemeSet loadIconBaseWithSettings(Context context, Theme theme, String fileName) {
		IconThemeSet iconBaseSettings = new IconThemeSet();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);

		// The shared PreferenceUtil instance is re-initialised against the custom-setting file
		// with the application context before each read; -1 stands for a setting that was never
		// stored.
		PreferenceUtil preUtils = PreferenceUtil.getInstance();
		preUtils.init(LauncherApplication.getInstance().getApplicationContext(), Context.MODE_PRIVATE, "com.elrilia.nextlauncher.custom_setting");
		int backgroundStyle = preUtils.getInt("custom_setting_base_theme_index", -1);
		int indicatorStyle = preUtils.getInt("custom_setting_base_hide_index", -1);
		int baseStyle = preUtils.getInt("custom_setting_base_style", -1);
		// The writes below to the scene config happen before and regardless of whether the XML
		// file could be opened.
		SettingScreenInfo prefs = LauncherApplication.getSettingsManager().getSceneConfig();
		// 1 hides the indicator, anything else shows it
		switch (indicatorStyle) {
			case 0: {
				prefs.setIndicatorHidden(false, true);
				break;
			}
			case 1: {
				prefs.setIndicatorHidden(true, true);
				break;
			}
			default:
				prefs.setIndicatorHidden(false, true);
				break;
		}
		// Stored base style 2 maps to scene base style 1, while 3, a missing value (-1) or
		// anything else maps to 0.
		switch (baseStyle) {
			case 2:{
				prefs.setBaseStyle(1, true);
				break;
			}
			case 3:{
				prefs.setBaseStyle(0, true);
				break;
			}
			default:
				prefs.setBaseStyle(0, true);
				break;
		}

		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("IconBase".equalsIgnoreCase(tag)) {
								// Background style 1 skips the IconBase element so iconBase keeps
								// its defaults; 0, a missing value or any other number parses it
								// normally.
								switch (backgroundStyle) {
									case 0:
										iconBaseSettings.iconBase.parse(theme.getPackageName(),
												p);
										break;
									case 1:
										// no background
										break;
									default:
										iconBaseSettings.iconBase.parse(theme.getPackageName(), p);
										break;
								}
							} else if ("Trash".equalsIgnoreCase(tag)) {
								iconBaseSettings.trash.parse(theme.getPackageName(), p);
							} else if ("WidgetZoom".equals(tag)) {
								iconBaseSettings.styleAux.parse(theme.getPackageName(), p);
							} else if ("Indicator".equalsIgnoreCase(tag)) {
								iconBaseSettings.indicator.loadFromXml(theme.getPackageName(), p);
							} else if (ValueThemeItem.isValueType(tag)) {
								ThemeItem.applyById(theme.getPackageName(), p, iconBaseSettings.colors);
							} else if ("Image".equals(tag)) {
								ThemeDrawable.parseDrawable(theme.getPackageName(), p, iconBaseSettings.images);
							} else if ("WidgetPick".equals(tag)) {
								iconBaseSettings.sceneTheme.parse(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return iconBaseSettings;
	}

	/**
	 * Same as loadIconBaseWithSettings limited to the IconBase element, with no preference reads
	 * or writes, so the icon base is always parsed when present.
	 */
	public static IconThemeSet loadIconBaseConfig(Context context, Theme theme, String fileName) {
		IconThemeSet iconBaseSettings = new IconThemeSet();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("IconBase".equalsIgnoreCase(tag)) {
								iconBaseSettings.iconBase.parse(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return iconBaseSettings;
	}

	/**
	 * Reads only the background-style preference and, unlike loadIconBaseWithSettings, writes
	 * nothing to the scene config.
	 */
	public static SelectorState loadFolderModelWithSettings(Context context, Theme theme, String fileName) {
		SelectorState folderState = new SelectorState();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		PreferenceUtil preUtils = PreferenceUtil.getInstance();
		preUtils.init(LauncherApplication.getInstance().getApplicationContext(), Context.MODE_PRIVATE, "com.elrilia.nextlauncher.custom_setting");
		int backgroundStyle = preUtils.getInt("custom_setting_base_theme_index", -1);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("FolderModel".equalsIgnoreCase(tag)) {
								// As with the icon base, a stored value of 1 leaves the folder
								// state at its defaults; every other value, including a missing
								// one, parses the FolderModel element.
								switch (backgroundStyle) {
									case 0:
										folderState.state.loadFrom(theme.getPackageName(), p);
										break;
									case 1:
										// no background
										break;
									default:
										folderState.state.loadFrom(theme.getPackageName(), p);
										break;
								}
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return folderState;
	}

	/**
	 * Preference-free version of loadFolderModelWithSettings: every FolderModel element found is
	 * parsed.
	 */
	public static SelectorState loadFolderModelConfig(Context context, Theme theme, String fileName) {
		SelectorState folderState = new SelectorState();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("FolderModel".equalsIgnoreCase(tag)) {
								folderState.state.loadFrom(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return folderState;
	}

	/**
	 * The first five tags match ignoring case and the last four exactly; each feeds one fixed
	 * style member of the LauncherThemeSet.
	 */
	public static LauncherThemeSet loadMenuIndicatorConfig(Context context,
			Theme theme, String fileName) {
		LauncherThemeSet menuIndicator = new LauncherThemeSet();
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("Indicator".equalsIgnoreCase(tag)) {
								menuIndicator.menuStyle.parse(theme.getPackageName(), p);
							} else if ("Menu".equalsIgnoreCase(tag)) {
								menuIndicator.workspaceStyle.parse(theme.getPackageName(), p);
							} else if ("Dock".equalsIgnoreCase(tag)) {
								menuIndicator.dockStyle.parse(theme.getPackageName(), p);
							} else if ("Popupmenu".equalsIgnoreCase(tag)) {
								menuIndicator.widgetStyle.parse(theme.getPackageName(), p);
							} else if ("PopupDialog".equalsIgnoreCase(tag)) {
								menuIndicator.wallpaperStyle.parse(theme.getPackageName(), p);
							} else if ("Sword".equals(tag)) {
								menuIndicator.effectStyle.parse(theme.getPackageName(), p);
							} else if ("Wallpaper".equals(tag)) {
								menuIndicator.previewStyle.parse(theme.getPackageName(), p);
							} else if ("Rename".equals(tag)) {
								menuIndicator.statusStyle.parse(theme.getPackageName(), p);
							} else if ("FolderSelectApp".equals(tag)) {
								menuIndicator.tipStyle.parse(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return menuIndicator;
	}

	public static CommonIconStyle loadItemConfigFromStream(Context context, Theme theme, String fileName) {
		CommonIconStyle icon = new CommonIconStyle(false);
		// The stream and the fallback both use the theme's package name rather than its resource
		// package name.
		InputStream is = openThemeStream(context, theme.getPackageName(), fileName);
		XmlPullParser p = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);
		// fall back to the file inside the theme package
		if (p == null) {
			// Used only when no parser could be built from the stream, so a file found both ways
			// is read from the stream.
			p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getPackageName(), fileName);
		}
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("item".equalsIgnoreCase(tag)) {
								// Each "item" element is turned into an entry keyed by component
								// and added to the style's drawables.
								ThemeItem.createByComponent(theme.getPackageName(), p, icon.drawables);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		// Closing runs after the parse loop whether or not it threw; a close failure is only
		// printed.
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return icon;
	}

	/**
	 * Same result type as the imported CommonIconStyle; here "Image" elements are matched ignoring
	 * case and added by id from the resource package.
	 */
	public static com.elrilia.nextlauncher.theme.skin.CommonIconStyle loadImageItemConfig(Context context,
			Theme theme, String fileName) {
		com.elrilia.nextlauncher.theme.skin.CommonIconStyle icon = new com.elrilia.nextlauncher.theme.skin.CommonIconStyle(false);
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context,
				theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("Image".equalsIgnoreCase(tag)) {
								ThemeItem.createById(theme.getPackageName(), p,
										icon.drawables);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return icon;
	}

	// Items of both files are collected into the same style.
	public static CommonIconStyle loadItemPairConfig(Context context,
			Theme theme, String fileName, String fileName1) {
		// Both files add to this one drawables collection, the second file's items after the
		// first's.
		CommonIconStyle icon = new CommonIconStyle(false);

		{
			InputStream is = openThemeStream(context, theme.getPackageName(), fileName);
			XmlPullParser p = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);
			if (p == null) {
				p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getPackageName(), fileName);
			}
			try {
				if (p != null) {
					while (p.next() != XmlPullParser.END_DOCUMENT) {
						String tag = p.getName();
						if (tag == null) {
							continue;
						}
						final int event = p.getEventType();
						switch (event) {
							case XmlPullParser.START_TAG:
								if ("item".equalsIgnoreCase(tag)) {
									ThemeItem.createByComponent(theme.getPackageName(), p, icon.drawables);
								} 
								break;
						}
					}
				}
			} catch (Exception e) {
				// A failure in the first file is printed and the second file is still read, since
				// each file has its own try blocks and stream.
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		{
			// Opened only after the first stream has been closed.
			InputStream is = openThemeStream(context, theme.getPackageName(), fileName1);
			XmlPullParser p = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);
			if (p == null) {
				p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getPackageName(), fileName1);
			}
			try {
				if (p != null) {
					while (p.next() != XmlPullParser.END_DOCUMENT) {
						String tag = p.getName();
						if (tag == null) {
							continue;
						}
						final int event = p.getEventType();
						switch (event) {
							case XmlPullParser.START_TAG:
								if ("item".equalsIgnoreCase(tag)) {
									ThemeItem.createByComponent(theme.getPackageName(), p, icon.drawables);
								} 
								break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return icon;
	}

	/**
	 * Every start tag is handed, with its name, to IconSet.loadIcons, which decides what to read;
	 * unlike loadIconTransformConfig, no tag filter is applied here.
	 */
	public static IconSet loadIconTransformFromStream(Context context, Theme theme, String fileName) {
		IconSet icon = new IconSet(false);
		InputStream is = openThemeStream(context, theme.getPackageName(), fileName);
		XmlPullParser p = com.evrotia.golauncher.theme.ThemeXmlParser.createParser(is);
		if (p == null) {
			p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getPackageName(), fileName);
		}
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							icon.loadIcons(theme.getPackageName(), p, tag);
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return icon;
	}

	/**
	 * Only three tags are read; "iconback" and "iconupon" both go to parseIcons along with the tag
	 * name so it can tell them apart, and "IconTransform" goes to the helper.
	 */
	public static IconSet loadIconTransformConfig(Context context, Theme theme, String fileName) {
		IconSet icon = new IconSet(false);
		XmlPullParser p = com.evrotia.golauncher.ThemeConfigParser.openThemeXml(context, theme.getResourcePackageName(), fileName);
		try {
			if (p != null) {
				while (p.next() != XmlPullParser.END_DOCUMENT) {
					String tag = p.getName();
					if (tag == null) {
						continue;
					}
					final int event = p.getEventType();
					switch (event) {
						case XmlPullParser.START_TAG:
							if ("iconback".equals(tag)) {
								icon.parseIcons(theme.getPackageName(), p, tag);
							} else if ("iconupon".equals(tag)) {
								icon.parseIcons(theme.getPackageName(), p, tag);
							} else if ("IconTransform".equals(tag)) {
								icon.helper.parseTheme(theme.getPackageName(), p);
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		}
		return icon;
	}

	/**
	 * Thin wrapper over XmlUtils.openStream; callers pass the theme's package name as path, and
	 * they treat a null result as "not found".
	 */
	public static InputStream openThemeStream(Context context, String path, String file) {
		return XmlUtils.openStream(context, path, file);
	}
}
