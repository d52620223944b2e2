/*
 * Loads a bundled extension dex: it copies the first asset under dex/ whose name starts with
 * nextlauncher_extend into a private cache folder, then registers a class loader for it with
 * PluginClassLoaderManager along with the package names it serves. initialize is the entry point;
 * the loaded flag makes later calls no-ops once registration has succeeded.
 */
package com.elrilia.nextlauncher.extend;

import android.content.Context;

import com.elrilia.nextlauncher.plugin.PluginClassLoaderManager;
import com.elrilia.nextlauncher.plugin.dex.DexLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PluginLoader {

	private static boolean loaded = false;
	
	private static String pluginPath;
	
	/**
	 * A new list on each call, holding the single package name handed to the manager with the
	 * loader.
	 */
	private static ArrayList getExtendPackageNames(){
		ArrayList packages = new ArrayList();
		packages.add("com.evrotia.golauncher.extendimpl");
		return packages;
	}
	
	public static void initialize(Context context)
	{		
		loadExtendPlugin(context);
	}
	
	private static void loadExtendPlugin(Context context){
		// loaded becomes true only after registration, so any failure leaves it false and the next
		// initialize repeats the whole copy.
		if(!loaded){
			// copy the bundled extend dex from assets into a freshly cleaned cache folder
			try {
				String plugin = null;
				String[] list = context.getAssets().list("dex");
				for (int i = 0; i < list.length; i++){
					if (list[i].startsWith("nextlauncher_extend")){
						plugin = list[i];
						break;
					}
				}
				// The target is cache/plugin/extend/<asset name>; the extend folder is deleted and
				// recreated first, so no earlier file stays beside the new one.
				String cacheDir = context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
				File pluginFile = new File(cacheDir + File.separator + "plugin" + File.separator + "extend" + File.separator + plugin);
				pluginPath = pluginFile.getAbsolutePath();
				File parentFile = pluginFile.getParentFile();
				deleteDirectory(parentFile.getAbsolutePath());
				parentFile.mkdirs();
				copyAssetFile(context, "dex" + File.separator + plugin, pluginPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {		
				PluginClassLoaderManager manager = PluginClassLoaderManager.getInstance();
				// The new dex class loader's parent is the manager's own class loader.
				manager.addPluginLoader(DexLoader.createDexClassLoader(pluginPath, manager.getClassLoader()), getExtendPackageNames());
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes only the folder's direct entries, then the folder; returns false for a null, empty
	 * or missing path, otherwise the final delete's result.
	 */
	public static boolean deleteDirectory(String path) {
		if (path ==null || "".equals(path)){
			return false;
		}
		
		File file = new File(path);
		if (!file.exists())
			return false;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files)
				deleteFile(f.getAbsolutePath());
		}
		
		return file.delete();
	}
	
	public static boolean deleteFile(String path) {
		if (path == null || "".equals(path.trim())) {
			return false;
		}
		
		boolean ret = false;
		File file = new File(path);
		if (file.exists()) {
			ret = file.delete();
		}
		
		return ret;
	}

	public static void copyAssetFile(Context context, String pathSrc, String pathDst) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(pathSrc);
			fos = new FileOutputStream(new File(pathDst));
			// Copies in 100 KB chunks (1024 × 100 bytes) until read returns -1; IO errors are
			// printed, not rethrown.
			byte[] buf = new byte[1024 * 100];
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
