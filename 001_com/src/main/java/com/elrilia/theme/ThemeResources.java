/*
 * Resolves drawables and 3D models from installed theme packages by resource name. getResources
 * caches each package's Resources in a map guarded by the instance lock, and getResourceId and
 * loadDrawable build on it. loadModel instead opens a package context on each call. The launcher's
 * own package is served from the application context rather than the package manager. clear drops
 * the cache, so later calls resolve packages again.
 */
package com.elrilia.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.model.Ms3dModel;

import java.util.HashMap;

/**
 * Looks up theme resources by name in an installed theme package. The Resources of each package
 * are kept, so a package is resolved once.
 */
public class ThemeResources {

	/**
	 * Maps package name to Resources. Only successful lookups are stored, so a missing package is
	 * tried again on every call.
	 */
	private final HashMap packageResources = new HashMap();

	/**
	 * The Resources of the given package, or null when it is not installed.
	 */
	public synchronized Resources getResources(String packageName) {
		if (packageName == null) {
			return null;
		}
		Resources res = (Resources) packageResources.get(packageName);
		if (res == null) {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			if (ThemeManager.SELF_PACKAGE.equals(packageName)) {
				res = context.getResources();
			} else {
				try {
					res = context.getPackageManager().getResourcesForApplication(packageName);
				} catch (Exception e) {
					res = null;
				}
			}
			if (res != null) {
				packageResources.put(packageName, res);
			}
		}
		return res;
	}

	/**
	 * Id of the drawable named name in the package, 0 when there is none.
	 */
	public int getResourceId(String packageName, String name) {
		Resources res = getResources(packageName);
		if (res == null || name == null) {
			return 0;
		}
		// Only the drawable type is searched; 0 also comes back when no drawable has that name.
		return res.getIdentifier(name, "drawable", packageName);
	}

	/**
	 * The drawable named name in the package, or null when it cannot be loaded.
	 */
	public Drawable loadDrawable(String packageName, String name) {
		int id = getResourceId(packageName, name);
		if (id == 0) {
			return null;
		}
		try {
			// OutOfMemoryError is caught along with exceptions, so an image too large to load
			// yields null.
			return getResources(packageName).getDrawable(id);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The model read from the package's asset of that name, or null when it cannot be opened.
	 */
	public Ms3dModel loadModel(GLView view, String packageName, String name) {
		if (name == null) {
			return null;
		}
		try {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			// Other packages need their own context so the model is read from that package's
			// assets.
			if (!ThemeManager.SELF_PACKAGE.equals(packageName)) {
				context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			}
			return new Ms3dModel(context, view, name, false);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void clear() {
		packageResources.clear();
	}
}
