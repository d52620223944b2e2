package com.elrilia.theme.core.zip;

import android.content.res.Resources;

public class CacheEntry2 {

	public String path;
	public String packageName;
	public Resources resources;

	public CacheEntry2() {
		super();
	}
}
