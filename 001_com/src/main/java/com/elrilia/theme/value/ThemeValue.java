/*
 * Stores one themeable resource. originValue holds the app's own id or default, and once
 * setThemeValue runs, themeValue holds a resource name to look up in a theme package. fromTheme
 * chooses between the two, and getResourceId resolves either one to an id. Subclasses record in
 * themeAvailable whether the theme lookup succeeded.
 */
package com.elrilia.theme.value;

import android.content.res.Resources;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;

public class ThemeValue {
	public String themeValue;
	
	public int originValue;
	
	public ThemeValueType valueType;
	
	public boolean fromTheme = false;	
	
	/**
	 * Starts true and is changed only by subclasses after a theme lookup.
	 */
	public boolean themeAvailable = true;
	
	protected String packageName;
	
	
	public ThemeValue() {
	}
	
	public ThemeValue(int originValue, ThemeValueType valueType) {
		this.originValue = originValue;
		this.valueType = valueType;
	}
	
	public void setPackageName(String packageName){
		this.packageName = packageName;
	}
	
	public String getPackageName(){
		// Until a theme value is set, or when no package was given, the app's own package is
		// reported.
		return (!fromTheme || packageName == null) ? ThemeManager.SELF_PACKAGE : packageName;
	}
	
	public void setThemeValue(String value) {
		fromTheme = true;
		themeValue = value;
	}
	
	@Override
	public String toString() {
		return " mThemeValue= " + themeValue + ", mOriginValue= " + originValue 
				+ ", mType= " + valueType + ", mIsFromTheme= " + fromTheme + ", mThemeAvailable= "
				+ themeAvailable + ", package=" + packageName;
	}

	/**
	 * 获取资源id
	 * 
	 * @param res
	 *            主题主程序的Resources
	 * @param pkgName
	 *            主题包路径
	 */
	public int getResourceId(Resources res, String pkgName) {
		int id = -1;
		// -1 signals that nothing could be resolved.
		if (res == null || pkgName == null) {
			return id;
		}
		if (fromTheme && themeValue != null) {
			// Each type maps to its Android resource type name, with dimens becoming "dimen";
			// switcher and model leave -1 even when a theme name is set.
			switch (valueType) {
				case drawable :
					id = res.getIdentifier(themeValue, "drawable", pkgName);
					break;
				case dimens :
					id = res.getIdentifier(themeValue, "dimen", pkgName);
					break;
				case string :
					id = res.getIdentifier(themeValue, "string", pkgName);
					break;
				case color :
					id = res.getIdentifier(themeValue, "color", pkgName);
					break;
				default :
					break;
			}
		} 
		else {
			id = originValue;
		}
		return id;
	}
	
	/**
	 * 获取资源名称
	 */
	public String getResourceName() {
		// Requires packageName to be set: for the app's own package, it returns the full resource
		// name of originValue, and otherwise the theme resource name.
		if (packageName.equals(ThemeManager.SELF_PACKAGE)) {
			return LauncherApplication.getInstance().getResources()
					.getResourceName(originValue);
		}
		return themeValue;
	}
}
