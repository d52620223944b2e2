/*
 * A mutable record with public fields and no logic. It starts as an installed live wallpaper with
 * no update, download or image pick pending, and every other field is null or zero until set.
 */
package com.elrilia.nextlauncher.wallpaper.live;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * A live wallpaper: its package and service, how it is shown in the wallpaper lists, and, for
 * one that is not installed, where it is downloaded from.
 */
public class LiveWallpaperInfo {
	public String packageName;
	/** The wallpaper service class. */
	public String className;
	public CharSequence title;
	public CharSequence label;
	public CharSequence name;
	public Drawable icon;
	public Drawable drawable;
	/**
	 * Defaults to true, as installed does; the other three flags default to false.
	 */
	public boolean isLive = true;
	public boolean installed = true;
	public boolean hasUpdate = false;
	public boolean downloaded = false;
	public boolean pickImage = false;
	public String downloadUrl;
	/**
	 * Kept beside downloadUrl; nothing in this class keeps the two in step.
	 */
	public Uri downloadUri;
	public String url;
	public String source;
	public String previewUrl;
	public String iconUrl;
	public String iconPath;
	public String resName;
	public int labelRes;
	public int thumbResId;
	public Resources resources;
}
