/*
 * Builds the picker's list of downloadable widgets or pets from a cached XML file or from configs
 * already parsed, and refreshes details of installed ones. parseXml checks the cached file's
 * language and version, deletes the file when stale, and reads what remains. It then starts a
 * server request whose handler writes a new file to the same path. loadWidgets and loadPets split
 * the configs by package. Configs matching an installed entry update that entry in the manager
 * cache. The rest become new WidgetInfo objects marked not installed, and those are returned.
 */
package com.elrilia.nextlauncher.gowidget.online;

import com.elrilia.nextlauncher.gowidget.util.DisplayInfo;
import com.elrilia.util.StorageConstants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.WidgetInfo;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WidgetXmlLoader {
	private Context context;

	public WidgetXmlLoader(Context context) {
		this.context = context;
	}

	/**
	 * The returned list is the data already on disk; the request started at the end only affects
	 * what a later call reads.
	 */
	private java.util.ArrayList parseXml(String filePath) {
		FileInputStream input = null;
		String lan = null;
		String flagUpdate = null;
		ArrayList widgetList = new ArrayList();
		// The cache path is WIDGET_DIR followed by the given name, e.g. nextwidget.xml.
		String cachePath = (new StringBuilder()).append(StorageConstants.WIDGET_DIR).append(filePath)
				.toString();
		StringBuffer languageBuffer = new StringBuffer();
		StringBuffer versionBuffer = new StringBuffer();
		String language = DisplayInfo.getLanguage(context);
		try {
			String localName = null;
			// An empty stored local name means there is no valid cache, so the file is removed
			// without parsing.
			localName = WidgetJsonParser.getLocalName(0);
			if ("".equals(localName)) {
				FileUtil.deleteFile(cachePath);
			} else {
				XmlPullParser parser = XmlPullParserFactory
						.newInstance().newPullParser();
				input = new FileInputStream(cachePath);
				parser.setInput(input, null);

				// Scans tags until a version tag is reached, noting the language attribute on the
				// way. The loop stops at the first version tag, so a language tag after it is not
				// seen.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					if ("language".equals(parser.getName())) {
						lan = parser.getAttributeValue("",
								"language");
						parser.next();
					} else {
						if (!"version".equals(parser.getName())) {
							continue;
						}
						flagUpdate = parser.getAttributeValue("",
								"version");
						break;
					}
				}
				// The cached file is dropped when its language or version no longer matches
				if ((lan == null) || (!lan.equals(language)) || (!"1".equals(flagUpdate))) {
					// For example, a file whose language matches but whose version is 2 is
					// deleted, as is a file with no language tag at all.
					FileUtil.deleteFile(cachePath);
					WidgetJsonParser.saveLocalName("", 0);
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// A missing file clears the stored local name, so the next call deletes instead of
			// parsing.
			WidgetJsonParser.saveLocalName("", 0);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs after the finally block even when parsing failed or the file was just deleted.
		new WidgetRequestBuilder().readXml(context, cachePath, languageBuffer, versionBuffer, widgetList);
		// Every call starts a new request with type 0 and version 1, so the handler both posts the
		// list and rewrites cachePath.
		ServerRequest request = new ServerRequest(context, new ServerResponseHandler(language, cachePath, 0, "1"));
		request.startRequest(0);
		return widgetList;
	}

	/**
	 * When fileExists is true, nextwidget.xml is parsed and the passed list is ignored. Otherwise
	 * jsonWidgets must be non-null and each config must have at least one icon. Returns null when
	 * no configs are found.
	 */
	public ArrayList loadWidgets(boolean fileExists, ArrayList jsonWidgets) {
		ArrayList tmpWidgets;
		ArrayList returnWidgets;

		String packageName = null;

		// 是否有widget.xml文件
		if (fileExists) {
			// 有：解析widget.xml文件中的内容
			jsonWidgets = parseXml("nextwidget.xml");
		} else {
			// 无：为缓存中的插件数据补全图标路径
			for (Iterator iterator1 = jsonWidgets.iterator(); iterator1
					.hasNext();) {
				WidgetConfig config = (WidgetConfig) iterator1.next();
				// Turns the first icon name into a full path, e.g. a.png becomes WIDGET_DIR plus
				// icon/a.png.
				String iconPath = (new StringBuilder())
						.append(StorageConstants.WIDGET_DIR)
						.append("icon/")
						.append((String) config.getIcons().get(0))
						.toString();
				config.setIcon(iconPath);
			}

		}

		tmpWidgets = jsonWidgets;
		if (tmpWidgets != null && tmpWidgets.size() > 0) {
			com.elrilia.nextlauncher.gowidget.WidgetListManager widgetManager = LauncherApplication
					.getWidgetListManager();
			ArrayList listByPackage = widgetManager.getWidgets();
			ArrayList packageNames = new ArrayList();
			ArrayList listByCondition = listByPackage;
			// Collects package names of installed widgets, skipping null entries.
			for (Iterator installedIterator = listByCondition.iterator(); installedIterator.hasNext();) {
				WidgetInfo installed = (WidgetInfo) installedIterator.next();
				if (installed != null) {
					packageNames.add(installed.providerInfo.provider.getPackageName());
				}
			}
			returnWidgets = new ArrayList(tmpWidgets.size());
			packageName = context.getPackageName();
			Resources resources = context.getResources();
			Iterator configIterator = tmpWidgets.iterator();
			for (; configIterator.hasNext();) {
				WidgetConfig config = (WidgetConfig) configIterator.next();
				if (!packageNames.contains(config.getPackageName())) {
					WidgetInfo info = new WidgetInfo("", "");
					info.installed = false;
					String title = config.getTitle();
					// If a string resource named like the title exists in this app, its text is
					// used; otherwise the raw title is shown.
					int titleId = resources.getIdentifier(title, "string",
							packageName);
					if (titleId != 0) {
						info.providerInfo.label = resources.getString(titleId);
					} else {
						info.providerInfo.label = title;
					}
					if (config.getPackageName() != null) {
						info.packageName = config.getPackageName();
					}
					if (config.getIcons() != null && config.getIcons().size() > 0) {
						info.iconPath = (String) config.getIcons().get(0);
					}
					if (config.getDownloadUrl() != null) {
						info.downloadUrl = config.getDownloadUrl().trim();
					}
					info.previewUrl = config.getIconUrl();
					info.versionCode = config.getVersion();
					info.summary = config.getSummary();
					info.detail = config.getDetail();
					returnWidgets.add(info);

					// 渠道 201 不显示“go天气插件”
					if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance()
							.getApplicationContext()) == 201
							&& info.packageName.equals("com.gau.go.launcherex.gowidget.weatherwidget")) {
						returnWidgets.remove(info);
					}
				} else {
					// 已经安装了该widget，就更新版本等信息
					WidgetInfo installedInfo = widgetManager.getCache().getByPackage(
							config.getPackageName());
					if (installedInfo != null) {
						installedInfo.versionCode = config.getVersion();
						if (installedInfo.versionCode != null) {
							try {
								PackageInfo packageinfo = context
										.getPackageManager().getPackageInfo(
												installedInfo.packageName, 0);
								// needsUpdate is true only when the installed versionCode is below
								// the config version, e.g. 12 against 15. A non-numeric version or
								// an unknown package lands in the empty catch and leaves the flag
								// unchanged.
								if (packageinfo.versionCode < Integer
										.parseInt(installedInfo.versionCode)) {
									installedInfo.needsUpdate = true;
								} else {
									installedInfo.needsUpdate = false;
								}
							} catch (Exception exception) {

							}
						}
						installedInfo.summary = config.getSummary();
						installedInfo.detail = config.getDetail();
						if (config.getDownloadUrl() != null) {
							installedInfo.downloadUrl = config.getDownloadUrl().trim();
						}
					}
				}
			}
			packageNames.clear();
			tmpWidgets = returnWidgets;
		} else {
			// Returns null, not an empty list, when there were no configs.
			tmpWidgets = null;
		}
		return tmpWidgets;
	}

	/**
	 * Follows the same flow as loadWidgets, but parses nextpet.xml, compares against the manager's
	 * pets and has no uid filter. It has the same non-null and first-icon preconditions when
	 * fileExists is false.
	 */
	public ArrayList loadPets(boolean fileExists, ArrayList jsonWidgets) {
		ArrayList jsonLoadWidgets;
		ArrayList returnWidgets;
		String packageName = null;
		ArrayList tmpWidgets1;
		if (fileExists) {
			// 有
			// 1.解析nextpet.xml文件中的内容
			jsonWidgets = parseXml("nextpet.xml");
		} else {
			// 无：为缓存中的插件数据补全图标路径
			for (Iterator iterator1 = jsonWidgets.iterator(); iterator1
					.hasNext();) {
				WidgetConfig config = (WidgetConfig) iterator1.next();
				String iconPath = (new StringBuilder())
						.append(StorageConstants.WIDGET_DIR)
						.append("icon/")
						.append((String) config.getIcons().get(0))
						.toString();
				config.setIcon(iconPath);
			}

		}

		tmpWidgets1 = jsonWidgets;
		if (tmpWidgets1 != null && tmpWidgets1.size() > 0) {
			com.elrilia.nextlauncher.gowidget.WidgetListManager widgetManager = LauncherApplication
					.getWidgetListManager();
			ArrayList listByPkg = widgetManager.getPets();

			// to check if there is a class with this package name, if so, it
			// has been installed!
			ArrayList listByCondition = listByPkg;
			ArrayList packageNames = new ArrayList();
			// Installed pets are matched by the package name of their provider.
			for (Iterator installedIterator = listByCondition.iterator(); installedIterator.hasNext();) {
				WidgetInfo installed = (WidgetInfo) installedIterator.next();
				if (installed != null) {
					packageNames.add(installed.providerInfo.provider.getPackageName());
				}
			}

			jsonLoadWidgets = tmpWidgets1;
			returnWidgets = new ArrayList(jsonLoadWidgets.size());
			packageName = context.getPackageName();
			Resources resources = context.getResources();

			Iterator configIterator = jsonLoadWidgets.iterator();

			for (; configIterator.hasNext();) {
				WidgetConfig config = (WidgetConfig) configIterator.next();
				if (!packageNames.contains(config.getPackageName())) {
					WidgetInfo info = new WidgetInfo("", "");
					info.installed = false;
					String title = config.getTitle();
					int titleId = resources.getIdentifier(title, "string", packageName);
					if (titleId != 0) {
						info.providerInfo.label = resources.getString(titleId);
					} else {
						info.providerInfo.label = title;
					}
					if (config.getPackageName() != null) {
						info.packageName = config.getPackageName();
					}
					if (config.getIcons() != null && config.getIcons().size() > 0) {
						info.iconPath = (String) config.getIcons().get(0);
					}
					if (config.getDownloadUrl() != null) {
						info.downloadUrl = config.getDownloadUrl().trim();
					}
					info.previewUrl = config.getIconUrl();
					info.versionCode = config.getVersion();
					info.summary = config.getSummary();
					info.detail = config.getDetail();

					returnWidgets.add(info);
				} else {
					// 已经安装了该widget，就更新版本等信息
					WidgetInfo info = widgetManager.getCache().getByPackage(config.getPackageName());
					if (info != null) {
						info.versionCode = config.getVersion();
						if (info.versionCode != null) {
							try {
								PackageInfo packageinfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
								// The same test as in loadWidgets in boolean form, e.g. installed
								// 15 against config 15 gives false.
								info.needsUpdate = packageinfo.versionCode < Integer.parseInt(info.versionCode);
							} catch (Exception exception) {
							}
						}
						info.summary = config.getSummary();
						info.detail = config.getDetail();
						if (config.getDownloadUrl() != null) {
							info.downloadUrl = config.getDownloadUrl().trim();
						}
					}
				}
			}

			packageNames.clear();
			jsonLoadWidgets = returnWidgets;
		} else {
			// Returns null, not an empty list, when there were no configs.
			jsonLoadWidgets = null;
		}

		return jsonLoadWidgets;
	}
}
