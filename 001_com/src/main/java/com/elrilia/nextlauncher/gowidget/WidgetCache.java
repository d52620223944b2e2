/*
 * Caches, for each group action, the packages whose activities the package manager resolves for
 * that action, with one WidgetInfo per package. scan refills a group's map from scratch, and
 * addPackage, removePackage and updatePackage keep both that map and a caller's list in step when
 * packages change. Each map is locked while it is changed or read through the lookup methods. The
 * static contains and isWidgetIntent query the package manager directly and bypass the cache.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The installed widget packages of each group, found by the activity each package declares for
 * the group's action ("com.go.3dwidget", "com.go.3dwidget.pet", "com.gau.go.3dwidget",
 * "com.go.3dwidget.fullscreen"). Maps are keyed by package name.
 */
public class WidgetCache {
	public static final String GROUP_WIDGET = "com.go.3dwidget";
	public static final String GROUP_PET = "com.go.3dwidget.pet";
	public static final String GROUP_GO_WIDGET = "com.gau.go.3dwidget";
	public static final String GROUP_FULLSCREEN = "com.go.3dwidget.fullscreen";
	/**
	 * contains checks the groups in this order and stops at the first match.
	 */
	private static final String[] GROUPS = { GROUP_WIDGET, GROUP_PET, GROUP_GO_WIDGET, GROUP_FULLSCREEN };

	private final Context context;
	/**
	 * These map package name to WidgetInfo. The getters return the live maps, not copies, and
	 * callers reading them do not take the map's lock.
	 */
	private final HashMap widgetMap = new HashMap();
	private final HashMap petMap = new HashMap();
	private final HashMap goWidgetMap = new HashMap();
	private final HashMap fullscreenWidgetMap = new HashMap();

	public WidgetCache(Context context) {
		this.context = context;
	}

	/**
	 * An unknown groupId gives null, which addPackage, removePackage and both getByPackage
	 * variants treat as no match.
	 */
	private HashMap mapOf(String groupId) {
		if (GROUP_PET.equals(groupId)) {
			return petMap;
		} else if (GROUP_GO_WIDGET.equals(groupId)) {
			return goWidgetMap;
		} else if (GROUP_FULLSCREEN.equals(groupId)) {
			return fullscreenWidgetMap;
		} else if (GROUP_WIDGET.equals(groupId)) {
			return widgetMap;
		}
		return null;
	}

	/**
	 * An intent for the group's action, narrowed to one package when packageName is given. Any
	 * exception from the package manager becomes an empty list, so callers treat a failed query as
	 * no match.
	 */
	private static List query(Context context, String groupId, String packageName) {
		Intent intent = new Intent(groupId);
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		try {
			return context.getPackageManager().queryIntentActivities(intent, 0);
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	/**
	 * The label goes through String.valueOf, so a null label becomes the text "null". isGoWidget
	 * is true only for the com.gau.go.3dwidget group.
	 */
	private static WidgetInfo toInfo(PackageManager pm, ResolveInfo resolve, String groupId) {
		String pkg = resolve.activityInfo.packageName;
		WidgetInfo info = new WidgetInfo(pkg, resolve.activityInfo.name);
		info.providerInfo.label = String.valueOf(resolve.loadLabel(pm));
		info.providerInfo.icon = resolve.getIconResource();
		info.isGoWidget = GROUP_GO_WIDGET.equals(groupId);
		info.installed = true;
		return info;
	}

	private void scan(String groupId) {
		HashMap map = mapOf(groupId);
		// Clear and refill happen under one lock, so getByPackage, which takes the same lock,
		// never sees a half-filled map.
		synchronized (map) {
			map.clear();
			PackageManager pm = context.getPackageManager();
			for (Object o : query(context, groupId, null)) {
				ResolveInfo resolve = (ResolveInfo) o;
				// When one package has two activities for the action, the later one replaces the
				// earlier one.
				map.put(resolve.activityInfo.packageName, toInfo(pm, resolve, groupId));
			}
		}
	}

	public void scanWidgets() {
		scan(GROUP_WIDGET);
	}

	public void scanPets() {
		scan(GROUP_PET);
	}

	public void scanGoWidgets() {
		scan(GROUP_GO_WIDGET);
	}

	public void scanFullscreenWidgets() {
		scan(GROUP_FULLSCREEN);
	}

	public HashMap getWidgetMap() {
		return widgetMap;
	}

	public HashMap getPetMap() {
		return petMap;
	}

	public HashMap getGoWidgetMap() {
		return goWidgetMap;
	}

	public HashMap getFullscreenWidgetMap() {
		return fullscreenWidgetMap;
	}

	/**
	 * Adds the package to the group's list when it declares the group's action and is not listed
	 * yet. Returns whether the list changed.
	 */
	public boolean addPackage(String packageName, ArrayList group, String groupId) {
		HashMap map = mapOf(groupId);
		if (map == null || packageName == null) {
			return false;
		}
		// A package that does not handle the action leaves both the map and the list untouched.
		List found = query(context, groupId, packageName);
		if (found == null || found.isEmpty()) {
			return false;
		}
		boolean changed = false;
		PackageManager pm = context.getPackageManager();
		synchronized (map) {
			// A package that is already cached is not added again, so a repeated call puts no
			// duplicate into the list.
			if (!map.containsKey(packageName)) {
				// Only the first resolved activity is kept, so a package with two matching
				// activities still gives one entry.
				WidgetInfo info = toInfo(pm, (ResolveInfo) found.get(0), groupId);
				map.put(packageName, info);
				group.add(info);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Drops the package from the group's list. Returns whether the list changed.
	 */
	public boolean removePackage(String packageName, ArrayList group, String groupId) {
		HashMap map = mapOf(groupId);
		if (map == null || packageName == null) {
			return false;
		}
		boolean changed = false;
		synchronized (map) {
			// The map entry is removed even when the list has no entry for it, but the result
			// reflects only the list: a package that is cached but not listed returns false.
			map.remove(packageName);
			// Every list entry for the package is removed, not just the first.
			for (Iterator it = group.iterator(); it.hasNext();) {
				WidgetInfo info = (WidgetInfo) it.next();
				if (packageName.equals(info.packageName)) {
					it.remove();
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Reads an updated package again.
	 */
	public boolean updatePackage(String packageName, ArrayList group, String groupId) {
		// Removing first means addPackage finds no cached entry and queries the package again. A
		// package that no longer handles the action is only removed.
		boolean removed = removePackage(packageName, group, groupId);
		boolean added = addPackage(packageName, group, groupId);
		// True when either step changed the list; for example, removed and then re-added returns
		// true.
		return removed || added;
	}

	/**
	 * The cached info of the package in any group, or null.
	 */
	public WidgetInfo getByPackage(String packageName) {
		// The maps are searched in this order, so a package in two groups returns the entry from
		// the first map that holds it.
		HashMap[] maps = { widgetMap, petMap, goWidgetMap, fullscreenWidgetMap };
		for (HashMap map : maps) {
			synchronized (map) {
				WidgetInfo info = (WidgetInfo) map.get(packageName);
				if (info != null) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * The cached info of the package in the given group, or null.
	 */
	public WidgetInfo getByPackage(String packageName, String groupId) {
		HashMap map = mapOf(groupId);
		if (map == null) {
			return null;
		}
		synchronized (map) {
			return (WidgetInfo) map.get(packageName);
		}
	}

	/**
	 * Whether the installed package declares one of the widget groups.
	 */
	public static boolean contains(Context context, String packageName) {
		// A null package gives false without any query. Otherwise each group costs one package
		// manager query until one matches.
		if (packageName == null) {
			return false;
		}
		for (String groupId : GROUPS) {
			List found = query(context, groupId, packageName);
			if (found != null && !found.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the stored intent uri names a package that declares one of the widget groups.
	 */
	public static boolean isWidgetIntent(Context context, String intentUri) {
		try {
			Intent intent = Intent.parseUri(intentUri, 0);
			// The package comes from the explicit component when there is one, else from the
			// intent's package. A uri with neither gives null, for which contains returns false.
			String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
			return contains(context, pkg);
		} catch (Exception e) {
			return false;
		}
	}
}
