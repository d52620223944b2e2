/*
 * Callback side of the front wallpaper contract: a version query and onMsg taking a message id
 * with a Bundle, plus shared constants, namely a type code of 4, three key strings, and the two
 * operation values load and unload.
 */
package com.elrilia.frontwallpaper.core;

import android.os.Bundle;

public interface IFrontwallpaperCallback {
	
	public static final int TYPE_FRONT_WALLPAPER = 4;
	
	public static final String KEY_TYPE = "com.elrilia.nextlauncher.intentaction.action";
	
	public static final String KEY_PACKAGE = "com.elrilia.nextlauncher.intentaction.package";
	
	public static final String KEY_OPERATION = "com.elrilia.nextlauncher.intentaction.operation";
	
	public static final String OPERATION_LOAD = "load";
	
	public static final String OPERATION_UNLOAD = "unload";
	
	public int getVersion();
	
	public void onMsg(int msgid, Bundle bundle);
}
