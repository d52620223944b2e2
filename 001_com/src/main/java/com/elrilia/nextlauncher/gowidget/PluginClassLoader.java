/*
 * Class loader that loads classes through a plugin's own loader. At class load it uses reflection
 * to reach ClassLoader's private "parent" field, and the constructor rewires the plugin loader's
 * parent to the parent given here.
 */
package com.elrilia.nextlauncher.gowidget;

import android.util.Log;

import java.lang.reflect.Field;

public class PluginClassLoader extends ClassLoader {
	private final ClassLoader pluginLoader;
	private static Field parentField;

	static {
		// If the field can't be found or opened, parentField stays null and setParent does
		// nothing, so the plugin loader keeps its own parent.
		try {
			parentField = ClassLoader.class.getDeclaredField("parent");
			parentField.setAccessible(true);
		} catch (SecurityException e) {
			Log.w("PluginClassLoader", "get parent filed from ClassLoader failed", e);
		} catch (NoSuchFieldException e) {
			Log.w("PluginClassLoader", "get parent filed from ClassLoader failed", e);
		}
	}

	private static void setParent(ClassLoader classLoader, ClassLoader newParent) {
		if (parentField == null) {
			return;
		}
		try {
			parentField.set(classLoader, newParent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public PluginClassLoader(ClassLoader aPluginLoader, ClassLoader parent) {
		super(parent);
		this.pluginLoader = aPluginLoader;

		// When both loaders are the same object, re-parenting is skipped, since a loader would
		// otherwise become its own parent.
		if (pluginLoader != parent) {
			setParent(pluginLoader, parent);
		}
	}

	@Override
	protected Class findClass(String name) throws ClassNotFoundException {
		Class clazz = pluginLoader.loadClass(name);

		return clazz;
	}
}
