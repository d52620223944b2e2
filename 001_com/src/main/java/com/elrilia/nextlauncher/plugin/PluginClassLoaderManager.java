/*
 * Singleton that, once initialized with a context, swaps a plugin-aware loader into that context's
 * package info through reflection, so classes missed by the app's loader fall back to registered
 * plugin loaders. The original loader stays as the plugin loader's parent and is what
 * getClassLoader returns. initialize must run before addPluginLoader or getInstance is used, since
 * getInstance returns null until then.
 */
package com.elrilia.nextlauncher.plugin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class PluginClassLoaderManager {
	
	private ClassLoader classLoader;
	private PluginClassLoader pluginLoader;
	
	private static Class contextImplClass;
	private static Class loadedApkClass;
	private static Field packageInfoField;
	private static Field classLoaderField;
	
	private static PluginClassLoaderManager instance;

	private PluginClassLoaderManager(Context context){
		initReflection();
		// The context must itself be an android.app.ContextImpl, because mPackageInfo is read from
		// that class; anything else throws.
		if(!contextImplClass.isInstance(context)){
			throw new RuntimeException("Context should be ContextImpl!");
		}
		classLoader=context.getClassLoader();
		pluginLoader=createPluginLoader();
		try {
			Object packageInfo=packageInfoField.get(context);
			classLoaderField.set(packageInfo, pluginLoader);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	private PluginClassLoader createPluginLoader(){
		return new PluginClassLoader(classLoader);
	}
	
	private void initReflection(){
		
		try {
			// The reflected classes and fields are static, resolved once and reused; any lookup
			// failure is rethrown as a RuntimeException.
			if(contextImplClass==null)
				contextImplClass=Class.forName("android.app.ContextImpl");
			
			if(loadedApkClass==null)
				loadedApkClass=Class.forName("android.app.LoadedApk");
			
			if(packageInfoField==null){
				packageInfoField=contextImplClass.getDeclaredField("mPackageInfo");
				packageInfoField.setAccessible(true);
			}
			if(classLoaderField==null){
				classLoaderField=loadedApkClass.getDeclaredField("mClassLoader");
				classLoaderField.setAccessible(true);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static PluginClassLoaderManager initialize(Context context) {
		if (instance == null) {
		    instance = new PluginClassLoaderManager(context);
		} else {
		    // A second call ignores its context and returns the existing instance.
		    Log.e("PluginClassLoaderManager", "PlugsManager has already been created!");
		}
		return instance;
	}
	
	public static PluginClassLoaderManager getInstance(){
		return instance;
	}
	
	public void addPluginLoader(ClassLoader loader,List<String> packagePrefixes){
		//add loader to PluginClassLoader which in LoadedApk
		pluginLoader.addLoader(loader,packagePrefixes);
	}
	
	public ClassLoader getClassLoader(){
		return classLoader;
	}

}
