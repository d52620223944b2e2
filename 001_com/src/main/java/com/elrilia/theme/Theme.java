/*
 * Holds the metadata for one theme package: name, version, preview resource names, paid and
 * super-theme flags, and store data. readThemeInfomation fills the object from one of two sources.
 * For the built-in package it reads launcher strings through parseDefaultTheme and marks the info
 * as read. For any other package it passes the object to ThemeLoader.loadThemeInfo. getResources
 * picks between the launcher's own resources and the theme package's resources by the same package
 * check. The remaining members are plain getters and setters, some of which feed getName and
 * parseDefaultTheme.
 */
package com.elrilia.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.core.resources.ThemeInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储一个主题的信息,包括版本,类型,预览图等.
 */
public class Theme {

	private String packageName;
	private String version;
	private String name;
	/**
	 * Raw list of preview resource names; getPreview casts each entry to String.
	 */
	private ArrayList previews;
	private String previewMain; // 主预览图名
	private String infomation;
	private String applicationName;
	private String appId;
	private String picUrl;
	private String fIcon;
	/**
	 * readThemeInfomation sets this to true for the built-in theme.
	 */
	private boolean readInfo;
	private int featuredId;
	private int themeType;
	private String themeInfo;
	private String downUrl; // 下载地址
	private int useLimit; // 使用限制
	private boolean paid; // 收费主题标记
	private ThemeInfo lockerThemeBean; // 锁屏主题的模型
	private String paidType; // 收费类型
	private boolean free; // 免费主题
	private boolean supportCoupon; // 收费主题是否支持抵用劵
	private boolean needUpgrade; // 是否需要更新
	private boolean superTheme; // 是否是精品主题

	private String superThemeName; // 精品主题的名字

	private int goSuperTheme;
	private String goThemeType; // go主题类型
	private boolean sceneMode;

	/**
	 * Applies the same defaults as the no-argument constructor but keeps the given package name.
	 * version, previews and the other unassigned fields stay null, false or 0.
	 */
	public Theme(String packageName) {
		this.name = "Default";
		this.packageName = packageName;
		this.readInfo = false;
		this.featuredId = 0;
		this.themeInfo = "";
		this.useLimit = -1;
		this.paid = false;
		this.supportCoupon = false;
		this.needUpgrade = false;
		this.superTheme = false;
		this.superThemeName = null;
		this.sceneMode = false;
	}

	public Theme() {
		this.name = "Default";
		this.packageName = ThemeManager.DEFAULT_THEME_PACKAGE;
		this.readInfo = false;
		this.featuredId = 0;
		this.themeInfo = "";
		this.useLimit = -1;
		this.paid = false;
		this.supportCoupon = false;
		this.needUpgrade = false;
		this.superTheme = false;
		this.superThemeName = null;
		this.sceneMode = false;
	}

	/**
	 * res must be non-null. sceneMode must already be set, because it picks both the display-name
	 * string and the main preview name: theme_thumb1_3d when it is set, theme_thumb1 when it is
	 * not.
	 */
	public void parseDefaultTheme(Resources res) {
		this.packageName = ThemeManager.DEFAULT_THEME_PACKAGE;
		// String.valueOf(2.0f) gives "2.0".
		this.version = String.valueOf(2.0f);// 假版本号
		if (isSceneMode()) {
			this.name = res.getString(R.string.theme_default);
			this.previewMain = "theme_thumb1_3d";
		} else {
			this.name = res.getString(R.string.theme_ui30);
			this.previewMain = "theme_thumb1";
		}

		// When no list exists yet, it is created with room for the single preview added here. An
		// existing list is appended to, so calling this twice leaves previewMain in the list
		// twice.
		if (this.previews == null)
			previews = new ArrayList(1);
		previews.add(previewMain);
		this.infomation = "";
		this.themeInfo = res.getString(R.string.theme_info);
	}

	// 得到主题包名
	public String getPackageName() {
		return packageName;
	}

	public String getResourcePackageName() {
		return packageName;
	}

	// 设置主题包名
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	// 获得主题的版本
	public String getVerId() {
		return version;
	}

	// 得到主题名
	public String getName() {
		// A super theme with a non-null superThemeName shows that name. Otherwise, including a
		// super theme with no name set, it falls back to name, which the constructors start as
		// "Default".
		return superTheme && superThemeName != null ? superThemeName : name;
	}

	// 得到主题信息
	public String getInfomation() {
		return infomation;
	}

	// 得到主题预览图的对应的资源的名字
	public String getPreviewMain() {
		return previewMain;
	}

	public void setPreviewMain(String pre) {
		this.previewMain = pre;
	}

	// 得到主题所有预览信息
	public ArrayList getPreviews() {
		return previews;
	}

	// 得到主题某个预览图
	public String getPreview(int index) {
		// Returns null for an index at or past the size, or for a null entry. A negative index
		// passes the size check, so get throws.
		if (this.previews != null && this.previews.size() > index && this.previews.get(index) != null)
			return (String) this.previews.get(index);
		else
			return null;
	}

	// 添加一个预览信息
	public void addPreview(String preview) {
		if (this.previews == null)
			this.previews = new ArrayList();
		this.previews.add(preview);
	}

	// 下面是设置各中部分信息的方法
	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 设置预览图
	 * 
	 * @param list
	 */
	public void setPreview(ArrayList list) {
		this.previews = list;
	}

	public void setInfomation(String infomation) {
		this.infomation = infomation;
	}

	/**
	 * 设置是否读取了资源信息
	 * 
	 * @param isReadInfo
	 */
	public void setIsReadInfo(boolean isReadInfo) {
		this.readInfo = isReadInfo;
	}

	/**
	 * 是否读取了资源信息
	 */
	public boolean isReadInfo() {
		return readInfo;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * 设置appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 获取appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * 设置应用名称
	 * 
	 * @param applicationName
	 *            应用名称
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * 获取预览的数量
	 */
	public int getPreviewsCount() {
		// A null list and an empty list both count as 0.
		if (this.previews != null && this.previews.size() > 0) {
			return this.previews.size();
		}
		return 0;
	}

	public void setThemeType(int themeType) {
		this.themeType = themeType;
	}

	public int getThemeType() {
		return themeType;
	}

	public int getFeaturedId() {
		return featuredId;
	}

	public void setFeaturedId(int featuredId) {
		this.featuredId = featuredId;
	}

	public String getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(String themeInfo) {
		this.themeInfo = themeInfo;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	// 获取主题包文件被安装的时间
	public long getThemeInstalledTime(PackageManager pm) {
		// Uses the last-modified time of the installed package file at sourceDir, in milliseconds.
		// Any exception, such as the package not being installed, yields 0.
		long installedTimeStamp = 0l;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			File pkgPath = new File(appInfo.sourceDir);
			installedTimeStamp = pkgPath.lastModified();
		} catch (Exception e) {
			installedTimeStamp = 0l;
		}

		return installedTimeStamp;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setfIcon(String fIcon) {
		this.fIcon = fIcon;
	}

	public String getfIcon() {
		return fIcon;
	}

	@Override
	public String toString() {
		return "name= " + name + " package= " + packageName + " version= " + version + " info= "
				+ infomation + "mPreview= " + previews + " mPreviewMain= " + previewMain;
	}

	/**
	 * 加载主题信息
	 * 
	 * @param context
	 * @return
	 */
	public boolean readThemeInfomation(Context context) {
		// The built-in theme is filled from the launcher's own resources and counted as read at
		// once. For other packages the loader's boolean result is returned unchanged.
		if (ThemeManager.DEFAULT_THEME_PACKAGE.equals(packageName)) {
			parseDefaultTheme(getResources(context));
			setIsReadInfo(true);
			return true;
		} else {
			return ThemeLoader.loadThemeInfo(context, this);
		}
	}

	/**
	 * 获取资源
	 * 
	 * @param context
	 * @return
	 */
	public Resources getResources(Context context) {
		Resources resources = null;
		// The built-in package uses the launcher's resources. For other packages the method
		// returns null when the package manager cannot supply resources, so callers must check for
		// null.
		if (ThemeManager.DEFAULT_THEME_PACKAGE.equals(packageName)) {
			resources = context.getResources();
		} else {
			PackageManager pm = context.getPackageManager();
			try {
				resources = pm.getResourcesForApplication(packageName);
			} catch (Exception e) {
				resources = null;
				e.printStackTrace();
			}
		}
		return resources;
	}

	public void setLockerThemeBean(ThemeInfo bean) {
		this.lockerThemeBean = bean;
	}

	public ThemeInfo getLockerThemeBean() {
		return this.lockerThemeBean;
	}

	public boolean ismIsPaid() {
		return paid;
	}

	public void setmIsPaid(boolean mIsPaid) {
		this.paid = mIsPaid;
	}

	public boolean ismIsSupportCoupon() {
		return supportCoupon;
	}

	public void setmIsSupportCoupon(boolean mIsSupportCoupon) {
		this.supportCoupon = mIsSupportCoupon;
	}

	public int getmUseLimit() {
		return useLimit;
	}

	public void setmUseLimit(int mUseLimit) {
		this.useLimit = mUseLimit;
	}

	public void setIsFree(boolean free) {
		this.free = free;
	}

	public boolean isFree() {
		return free;
	}

	public void setPaidType(String type) {
		this.paidType = type;
	}

	public String getPaidType() {
		return paidType;
	}

	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	public boolean isNeedUpgrade() {
		return needUpgrade;
	}

	/**
	 * Together with setSuperThemeName, this decides what getName returns.
	 */
	public void setSupserTheme(boolean isSuperTheme) {
		this.superTheme = isSuperTheme;
	}

	public void setSuperThemeName(String name) {
		this.superThemeName = name;
	}

	public boolean isSuperTheme() {
		return superTheme;
	}

	public String getSuperThemeName() {
		return superThemeName;
	}

	public String getGoThemeType() {
		return goThemeType;
	}

	public void setGoThemeType(String goThemeType) {
		this.goThemeType = goThemeType;
	}

	public int getGoSuperTheme() {
		return goSuperTheme;
	}

	public void setGoSuperTheme(int goSuperTheme) {
		this.goSuperTheme = goSuperTheme;
	}

	/**
	 * Read by parseDefaultTheme, so it must be set before that call.
	 */
	public boolean isSceneMode() {
		return sceneMode;
	}

	public void setIsSceneMode(boolean isSceneMode) {
		this.sceneMode = isSceneMode;
	}
	
}
