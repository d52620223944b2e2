/*
 * Collects a locker theme's identity and flags, on top of the preview and name data of ThemeInfo.
 * Setters store values as given, and many fields are only written in this class. attachPackage and
 * loadZipResources both mark the bean as having previews before reading them: the first from an
 * installed package, the second from a theme file. getPreviews and getThemeInfo give defaults when
 * those reads found nothing.
 */
package com.elrilia.theme.info.bean;

import android.content.Context;

import com.elrilia.theme.core.resources.ThemeInfo;

/**
 * What a locker theme package tells of itself (its strings and flags), read by
 * ThemeManager.loadThemeBean, with where its files come from when it is a zip theme.
 */
public class ThemeBean extends ThemeInfo {
	public String name;
	/**
	 * Set by LockerThemeRegistry only for the locker package itself.
	 */
	public boolean isDefaultTheme = false;
	public boolean isInstalled = false;

	private String packageName;
	private int versionCode;
	private String versionName;
	private String email;
	private String homepage;
	private int architecture;
	private boolean app = false;
	/**
	 * Defaults to true, unlike the other flags.
	 */
	private boolean customBg = true;
	private boolean emergencyUnlock = false;
	private boolean restartOnReplaced = false;
	private boolean hasMusic = false;
	private boolean hasSetting = false;
	private boolean themeNew = false;
	private boolean getJar = false;
	private boolean purchased = false;
	private boolean googlePaid = false;
	private boolean freeTheme = false;
	/**
	 * Set by ZipThemeParser when the theme file's resources cannot be opened.
	 */
	private boolean loadFailed = false;
	/**
	 * An empty array rather than null until set. setDexResourceIds stores the given array itself,
	 * so later changes to that array show through here.
	 */
	private int[] dexResourceIds = new int[0];
	private String rootView;
	private String thumbnail;
	private String zipPath;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public void setArchitecture(int architecture) {
		this.architecture = architecture;
	}

	public void setApp(boolean app) {
		this.app = app;
	}

	public boolean isApp() {
		return app;
	}

	public void setCustomBg(boolean customBg) {
		this.customBg = customBg;
	}

	public void setEmergencyUnlock(boolean emergencyUnlock) {
		this.emergencyUnlock = emergencyUnlock;
	}

	public void setRestartOnReplaced(boolean restartOnReplaced) {
		this.restartOnReplaced = restartOnReplaced;
	}

	public void setHasMusic(boolean hasMusic) {
		this.hasMusic = hasMusic;
	}

	public void setHasSetting(boolean hasSetting) {
		this.hasSetting = hasSetting;
	}

	public void setThemeNew(boolean themeNew) {
		this.themeNew = themeNew;
	}

	public void setGetJar(boolean getJar) {
		this.getJar = getJar;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setGooglePaid(boolean googlePaid) {
		this.googlePaid = googlePaid;
	}

	public void setFreeTheme(boolean freeTheme) {
		this.freeTheme = freeTheme;
	}

	public void setDexResourceIds(int[] dexResourceIds) {
		this.dexResourceIds = dexResourceIds;
	}

	public void setRootView(String rootView) {
		this.rootView = rootView;
	}

	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	/**
	 * Takes the package the theme is in and reads its previews from it.
	 */
	public void attachPackage(Context context, String packageName) {
		this.packageName = packageName;
		// Set before reading, so it is true even when loadPreview finds nothing.
		hasPreview = true;
		loadPreview(context, packageName);
	}

	/**
	 * Reads the previews of a zip theme from the theme resources of its file.
	 */
	public void loadZipResources(Context context, String zipFile) {
		hasPreview = true;
		loadPreviewFromTheme(context, zipFile);
	}

	/**
	 * The preview image names, empty when none were read.
	 */
	public String[] getPreviews() {
		String[] previews = getPreviewImages();
		// Callers get an empty array instead of null.
		return previews != null ? previews : new String[0];
	}

	/**
	 * The theme's name, shown as its information.
	 */
	public String getThemeInfo() {
		// Falls back to the label name when ThemeInfo holds no theme name.
		return getThemeName() != null ? getThemeName() : name;
	}
}
