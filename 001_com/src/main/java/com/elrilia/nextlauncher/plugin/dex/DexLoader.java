package com.elrilia.nextlauncher.plugin.dex;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * Loads the classes of a dex or apk file, with optimized output beside the file.
 */
public class DexLoader {

	public static ClassLoader createDexClassLoader(String dexPath, ClassLoader parent) {
		File optimized = new File(new File(dexPath).getParentFile(), "odex");
		optimized.mkdirs();
		return new DexClassLoader(dexPath, optimized.getAbsolutePath(), null, parent);
	}
}
