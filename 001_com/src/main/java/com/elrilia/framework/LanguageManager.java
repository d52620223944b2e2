/*
 * Chooses the desk language once per process, builds a LanguagePackResources set to that locale,
 * and lets settings views reload their text attributes by resource id. The constructor reads the
 * saved language, falls back to one derived from the system locale, and then either points the
 * resources at an installed language-pack package or only changes the locale of the app's own
 * resources. getInstance creates the singleton lazily, peekInstance returns it without creating
 * one, and reset makes the next getInstance rebuild it. Every apply method does nothing while no
 * resources were built.
 */
package com.elrilia.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.preference.view.DeskSettingPageTitleView;
import com.elrilia.nextlauncher.preference.view.DeskSettingTitleView;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;

import java.util.Locale;

/**
 * <br>类描述: 处理语言包相关逻辑的中心类
 * <br>功能详细描述: 
 * 实现方式： 
 * （1）加载用户的语言包选择信息<br>
 * （2）根据这些信息通过createPackageContext重新获取对应的语言包的资源实例，direct: 2<br>
 * （3）重定位加载资源 {@link LanguagePackResources}
 */
public class LanguageManager {

	private static LanguageManager instance;

	/**
	 * 资源实例对象
	 */
	private LanguagePackResources pluginResources;
	private Locale locale;

	/**
	 * 加载用户的语言包选择信息
	 */
	private LanguageManager(Context context) {
		// i is current languages
		PreferenceUtil util = PreferenceUtil.getInstance();
		// The preference utility is initialised on the "desk" store before reading, so
		// current_language comes from that store.
		util.init(context, Context.MODE_PRIVATE, "desk");
		String i = util.getString("current_language", "");
		String currentLocale = Locale.getDefault().toString();
		// Only an empty saved value triggers the fallback to the system locale.
		if (i != null && i.equals("")) {
			// The first two characters of the default locale string are the language code: "zh_CN"
			// gives "zh", which is then tried as the pack package suffix.
			String language = currentLocale.substring(0, 2);
			// An installed pack for that language takes priority over the built-in language list.
			if (AppUtils.isPackageInstalled(context, "com.elrilia.nextlauncher.langpack." + language)) {
				i = language;
			} else {
				// Otherwise i becomes an entry of launcher_inside_language contained in the full
				// locale string, or stays empty when none match.
				String[] inside_languages = context.getResources().getStringArray(
						R.array.launcher_inside_language);
				// There is no break, so the last matching entry sets i.
				for (int n = 0; n < inside_languages.length; n++)
					if (currentLocale.contains(inside_languages[n])) {
						i = inside_languages[n];
					}
			}
		}
		// load apk language
		boolean flag = false;
		// flag is set only when i exactly equals an entry of apk_language, and only then is a pack
		// package loaded.
		String[] apkLanguage = context.getResources().getStringArray(R.array.apk_language);
		for (int ii = 0; ii < apkLanguage.length; ii++) {
			if (apkLanguage[ii].equals(i)) {
				flag = true;
				break;
			}
		}
		try {
			// With i still empty the locale is the system default and pluginResources stays null,
			// which turns every apply method into a no-op.
			if ((!"".equals(i))) {
				if (flag) {
					// A missing package makes createPackageContext throw NameNotFoundException,
					// caught below, which leaves both pluginResources and locale null.
					String pkg = "com.elrilia.nextlauncher.langpack." + i;
					Context mPluginContext = context.createPackageContext(pkg,
							Context.CONTEXT_IGNORE_SECURITY);

					Resources res = mPluginContext.getResources();
					pluginResources = new LanguagePackResources(context.getResources());
					pluginResources.setSource(pkg, res);

					// Codes of five or more characters are read as language and country around a
					// one-character separator, so "pt_BR" gives Locale("pt", "BR"); a shorter code
					// such as "fr" becomes a language-only Locale.
					if (i.length() >= 5) {
						String language = i.substring(0, 2);
						String country = i.substring(3, i.length());
						locale = new Locale(language, country);
					} else {
						locale = new Locale(i);
					}

					// Setting the locale on the configuration and reapplying it makes later
					// lookups through these resources use that locale's qualifiers.
					Configuration conf = pluginResources.getConfiguration();
					DisplayMetrics metrics = pluginResources.getDisplayMetrics();
					conf.locale = locale;
					pluginResources.updateConfiguration(conf, metrics);
				} else {
					// No pack is used for this language: the app's own resources are wrapped with
					// only their locale changed, and setSource is never called, so text comes from
					// the app's built-in translations.
					pluginResources = new LanguagePackResources(context.getResources());
					Configuration conf = pluginResources.getConfiguration();
					DisplayMetrics metrics = pluginResources.getDisplayMetrics();
					if (i.length() >= 5) {
						String language = i.substring(0, 2);
						String country = i.substring(3, i.length());
						conf.locale = new Locale(language, country);
					} else {
						conf.locale = new Locale(i);
					}

					pluginResources.updateConfiguration(conf, metrics);
					locale = conf.locale;
				}

			} else {
				locale = Locale
						.getDefault();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null until getInstance has run, or after reset.
	 */
	public synchronized static LanguageManager peekInstance() {
		return instance;
	}

	/**
	 * Forgets the loaded language, so the next getInstance reads the language setting again.
	 */
	public synchronized static void reset() {
		instance = null;
	}

	/**
	 * Only the first caller's Context is used; later calls ignore their argument until reset.
	 */
	public synchronized static LanguageManager getInstance(Context context) {
		if (instance == null) {
			instance = new LanguageManager(context);
		}
		return instance;
	}

	/** 对widget中text、hint属性进行加载 */
	public void applyTextAttributes(TextView v, AttributeSet as) {
		if (pluginResources == null)
			return;

		// Only attributes given as resource references yield an id; a literal string or an absent
		// attribute returns the default 0, which the > 0 check skips.
		int text = as.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);

		if (text > 0) {

			v.setText(text);

		}

		int hint = as.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);

		if (hint > 0) {

			v.setHint(hint);

		}
	}

	public void applyItemBaseAttributes(DeskSettingItemBaseView v, AttributeSet as) {
		if (pluginResources == null)
			return;

		// These custom attributes are read from the launcher's own namespace, not the android one.
		int titleText = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher", "titleText", 0);
		int summaryText = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher",
				"summaryText", 0);

		if (titleText > 0) {

			v.setTitleText(titleText);

		}

		if (summaryText > 0) {

			v.setSummaryText(summaryText);

		}
	}

	public void applyListAttributes(DeskSettingItemListView v, AttributeSet as) {
		if (pluginResources == null)
			return;

		int dialogTitle = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher",
				"dialogTitle", 0);
		int listEntries = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher",
				"listEntries", 0);

		if (dialogTitle > 0) {
			v.setDialogTitle(dialogTitle);
		}

		if (listEntries > 0) {
			v.setListEntries(listEntries);
		}

	}

	/**
	 * 设置标题栏显示
	 * 
	 * @param v
	 * @param as
	 */
	public void applyPageTitleAttributes(DeskSettingPageTitleView v, AttributeSet as) {

		if (pluginResources == null)
			return;

		int titleText = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher", "titleText", 0);

		if (titleText > 0) {

			v.setTitle(titleText);

		}

	}

	/**
	 * 设置组件显示
	 * 
	 * @param v
	 * @param as
	 */
	public void applyTitleAttributes(DeskSettingTitleView v, AttributeSet as) {
		if (pluginResources == null)
			return;

		int titleText = as.getAttributeResourceValue("http://schemas.android.com/apk/res/com.elrilia.nextlauncher", "titleText", 0);

		if (titleText > 0) {

			v.setTitle(titleText);

		}
	}

	/**
	 * Null when no language was chosen or the pack package could not be loaded.
	 */
	public LanguagePackResources getPluginResources() {
		return pluginResources;
	}

}
