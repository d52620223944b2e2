/*
 * Wraps the app's Resources and, once setSource names a language-pack package and its Resources,
 * answers text and string-array lookups from that pack by matching resource entry names, falling
 * back to the app's own values. The constructor shares the base AssetManager, display metrics and
 * configuration, and copies the base's compatibility info by reflection. A pack array is used only
 * when its length equals the app's array.
 */
package com.elrilia.framework;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * <br>类描述: 多语言包资源重新定位
 * <br>功能详细描述:
 * 
 * 每个语言包的包名都以com.gtp.nextlauncher.langpack为前缀，
 * 我们可以通过语言包的资源访问对象重新定位这些资源信息
 * 
 * 步骤如下：<br>
 * 	   （1）定位语言包包名<br>
 *     （2）获得语言包资源访问对象<br>
 *     （3）通过被覆盖资源的Id Name值重新定位其Id值<br>
 *     （4）返回其语言包相应的匹配的资源值
 */
public class LanguagePackResources extends Resources {

	/**
	 * Null until setSource is called; while it is null every override returns the parent's value.
	 */
	private Resources pluginResources;
	private String packageName;
	
	public LanguagePackResources(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		
		// 通过反射复制原资源的兼容信息
		try {
			// Reads and writes the private mCompatibilityInfo field of Resources; any reflection
			// failure is only logged.
			Field a = Resources.class.getDeclaredField("mCompatibilityInfo");
			a.setAccessible(true);
			Object ci = a.get(base);
			if (ci != null) {
				Field b = Resources.class.getDeclaredField("mCompatibilityInfo");
				b.setAccessible(true);
				b.set(this, ci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final DisplayMetrics metrics = base.getDisplayMetrics();
		final DisplayMetrics selfMetrics = getDisplayMetrics();
		// If this object's density differs from the base's, the configuration is reapplied with
		// the base metrics so both agree.
		if (metrics.density != selfMetrics.density) {
			final Configuration config = getConfiguration();
			updateConfiguration(config, metrics);
		}
	}
	
	/**
	 * 通过语言包获取对应资源名称的文本
	 * @param entryName 
	 * 			资源名称
	 */
	private CharSequence getPluginText(String entryName) {
		CharSequence text = null;
		int textId = 0;
		try {
			// Lookup is by entry name in the pack package; a name missing from the pack gives id
			// 0, getText then throws NotFoundException, and null is returned so the caller falls
			// back.
			textId = pluginResources.getIdentifier(entryName, "string", packageName);
			text = pluginResources.getText(textId);
		} catch (Resources.NotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}
	
	public void setSource(String sourcePkg, Resources res) {
		this.packageName = sourcePkg;
		this.pluginResources = res;
	}
	
	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		String[] array = null;
		// The parent array is read first, so an id unknown to the app throws before the pack is
		// consulted, and its length is used to check the pack's array: a three-entry app array and
		// a two-entry pack array make the pack's ignored.
		String[] parentArray = super.getStringArray(id);
		if (pluginResources != null) {
			array = null;
			// The entry name comes from the app's id, which is what links a resource in the app to
			// its counterpart in the pack.
			String entryName = getResourceEntryName(id);
			int arrayId = 0;
			try {
				arrayId = pluginResources.getIdentifier(entryName, "array", packageName);
				array = pluginResources.getStringArray(arrayId);
				if (array != null && parentArray != null) {
					if (array.length == parentArray.length) {
						return array;
					}
				}
			} catch (NotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		array = parentArray;
		return array;
	}
	
	@Override
	public CharSequence getText(int id) throws NotFoundException {
		CharSequence text;
		if (pluginResources != null) {
			// A null from the pack, whether from a missing entry or a failure, falls through to
			// the app's own text.
			text = getPluginText(getResourceEntryName(id));
			if (text != null)
				return text;
		}

		text = super.getText(id);
		return text;
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		CharSequence[] array = null;
		// The same length rule as in getStringArray applies here.
		CharSequence[] parentArray = super.getTextArray(id);
		if (pluginResources != null) {
			array = null;
			String inSide = getResourceEntryName(id);
			int arrayId = 0;
			try {
				arrayId = pluginResources.getIdentifier(inSide, "array", packageName);
				array = pluginResources.getTextArray(arrayId);
				if (array != null && parentArray != null) {
					if (array.length == parentArray.length) {
						return array;
					}
				}
			} catch (NotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		array = parentArray;
		return array;
	}
}
