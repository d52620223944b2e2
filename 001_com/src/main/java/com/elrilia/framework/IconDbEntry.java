/*
 * A plain pair: an icon bitmap and the component key it belongs to.
 */
package com.elrilia.framework;

import android.graphics.Bitmap;

public class IconDbEntry {

	public Bitmap bitmap;

	/**
	 * Expected in ComponentName.toString() form; IconDbCache.getPackageName parses the package
	 * from it.
	 */
	public String key;
	
}
