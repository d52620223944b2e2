/*
 * Launcher item for one app or intent shortcut: it holds the intent, package and icon data, plus
 * flags for display and sorting. The copy constructor duplicates the intent but shares icon bytes
 * and the bitmap. writeObject and readObject map the fields to the workspace, nextkey, drawer and
 * folder tables by name, storing the intent as a URI string that readObject parses back into
 * intent, component and package.
 */
package com.elrilia.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;

import java.net.URISyntaxException;

/**
 * An application shortcut on the workspace, in the dock, in a folder or in the drawer.
 */
public class ShortcutInfo extends ItemInfo {

	/**
	 * The intent that starts the shortcut; stored in the "intent" column as its URI.
	 */
	public Intent intent;

	/**
	 * Kept in step with intent by setActivity and readObject; compareIntent falls back to it only
	 * when intent is null.
	 */
	public ComponentName componentName;

	public Intent.ShortcutIconResource iconResource;

	public String packageName;

	/**
	 * Raw icon bytes, shared rather than copied by the copy constructor.
	 */
	public byte[] iconData;

	public boolean hidden = false;

	public boolean isExist = true;

	public boolean live = false;

	public boolean visible = true;

	public int state;

	/**
	 * How the icon is got again on reload: 1 keeps the icon it has, 2 and 4 draw it from the item,
	 * any other value resolves the app's icon.
	 */
	public int kind;

	/**
	 * The app's stored drawer row and folder row, when it has them.
	 */
	public ShortcutInfo shortcutRecord;

	public ShortcutInfo folderRecord;

	/**
	 * How often the app was started, for sorting by use.
	 */
	public int launchCount;

	/**
	 * False when the app is missing and the icon shown is the default icon standing in for its own.
	 */
	public boolean available = true;

	public int attribute;

	/**
	 * True when the icon changed and the view showing it must refresh its texture.
	 */
	public boolean needUpdateIcon;

	/**
	 * True for an app installed on the system image (or an update of one).
	 */
	public boolean isSystemApp;

	/**
	 * True when the shortcut's folder row is in the scene database's folder table.
	 */
	public boolean contentType;

	/**
	 * When the shortcut was put in its place, for sorting by time.
	 */
	public long sortTime;

	/**
	 * True for an app installed since the drawer was last seen.
	 */
	public boolean isNewInstalled;

	/**
	 * The 3D model the user chose for the icon, null for the default one.
	 */
	public String customModel;

	/**
	 * True when the icon keeps its one model and is not switched or animated.
	 */
	public boolean fixedModel;

	/**
	 * True for an empty slot standing in for a shortcut.
	 */
	public boolean isPlaceHolder;

	/**
	 * True when the shortcut stands on its own, outside any folder.
	 */
	public boolean standalone;

	/**
	 * True once the title and icon were brought up to date from the app.
	 */
	public boolean refreshed;

	public boolean inFolder;

	/**
	 * True when an app whose package has no category of its own goes to the default one.
	 */
	public boolean useDefaultClassify;

	/**
	 * getIcon and setIcon read and write it; AppIconCache.fillShortcutInfo sets it only while it
	 * is still null.
	 */
	private Bitmap bitmap;

	/**
	 * Sets the item type to 1, the same value SystemShortcut uses.
	 */
	public ShortcutInfo() {
		itemType = 1;
	}

	/**
	 * Copies only the fields listed below; kind, launchCount, customModel, the two record links
	 * and the other flags keep their defaults.
	 */
	public ShortcutInfo(ShortcutInfo info) {
		super(info);
		// The intent is copied, so changing the copy's flags or extras leaves the source alone;
		// the bitmap and iconData stay shared references.
		intent = info.intent != null ? new Intent(info.intent) : null;
		componentName = info.componentName;
		iconResource = info.iconResource;
		folderId = info.folderId;
		packageName = info.packageName;
		iconState = info.iconState;
		iconData = info.iconData;
		hidden = info.hidden;
		isExist = info.isExist;
		live = info.live;
		visible = info.visible;
		state = info.state;
		attribute = info.attribute;
		bitmap = info.bitmap;
	}

	/**
	 * True when both shortcuts start the same component.
	 */
	public static boolean compareIntent(ShortcutInfo a, ShortcutInfo b) {
		if (a == null || b == null) {
			return false;
		}
		// The intent's component wins whenever there is an intent, e.g. an intent with no
		// component gives null and the result is false even if componentName is set.
		ComponentName ca = a.intent != null ? a.intent.getComponent() : a.componentName;
		ComponentName cb = b.intent != null ? b.intent.getComponent() : b.componentName;
		return ca != null && ca.equals(cb);
	}

	/**
	 * When the app's package was first installed, for sorting by install time.
	 */
	public long getInstallDatetime() throws PackageManager.NameNotFoundException {
		// Needs packageName set; a package that is no longer installed throws
		// NameNotFoundException to the caller.
		return LauncherApplication.getContext().getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
	}

	public int getLaunchCount() {
		return launchCount;
	}

	public Bitmap getIcon() {
		return bitmap;
	}

	public void setIcon(Bitmap icon) {
		bitmap = icon;
	}

	/**
	 * Points the shortcut at the activity, with a MAIN/LAUNCHER intent carrying the flags.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		componentName = className;
		// Replaces the whole intent, so any extras or data the old one carried are dropped.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		// setFlags replaces the intent's flags rather than adding to them.
		intent.setFlags(launchFlags);
		packageName = className.getPackageName();
	}

	/**
	 * Fills the shortcut from a launcher activity: its component, intent, title and icon. A null
	 * activity (the app is not installed) leaves the shortcut as it is.
	 */
	public void setAppInfo(ResolveInfo info, AppIconCache iconCache) {
		if (info == null) {
			return;
		}
		// The package comes from the owning application rather than from the activity info itself.
		ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		setActivity(cn, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		isSystemApp = (info.activityInfo.applicationInfo.flags
				& (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
		if (iconCache != null) {
			// an icon the cache fills in is the app's own (type 1), asked for again when the theme changes
			if (getIcon() == null) {
				iconType = 1;
			}
			// The cache fills only the title or icon that is still null, so values set before this
			// call are kept.
			iconCache.fillShortcutInfo(this, info);
		}
	}

	@Override
	public void writeObject(ContentValues values, String dataName) {
		super.writeObject(values, dataName);
		// For workspace and the two nextkey tables, only the intent is added to what ItemInfo
		// writes; unknown table names add nothing here.
		if ("workspace".equals(dataName) || "nextkey".equals(dataName) || "scenenextkey".equals(dataName)) {
			values.put("intent", intent != null ? intent.toUri(0) : null);
		} else if ("appdrawer".equals(dataName)) {
			values.put("intent", intent != null ? intent.toUri(0) : null);
			// only a title of the row's own: the app's label is read anew from its package
			if (hasTitle) {
				values.put("title", title);
			}
		} else if ("folder".equals(dataName)) {
			values.put("intent", intent != null ? intent.toUri(0) : null);
			if (hasTitle) {
				values.put("title", title);
			}
			// the folder that holds the shortcut; the dock puts it in refId, which ItemInfo wrote
			if (folderId != -1) {
				values.put("folderId", folderId);
			}
		}
	}

	@Override
	public void readObject(Cursor cursor, String dataName) {
		super.readObject(cursor, dataName);
		int intentIndex = cursor.getColumnIndex("intent");
		// A missing column or a null value leaves intent untouched, so a reused object keeps its
		// old intent.
		if (intentIndex >= 0 && !cursor.isNull(intentIndex)) {
			try {
				intent = Intent.parseUri(cursor.getString(intentIndex), 0);
				// componentName is overwritten, with null for an action-only intent, while
				// packageName changes only when a component exists.
				componentName = intent.getComponent();
				if (componentName != null) {
					packageName = componentName.getPackageName();
				}
			} catch (URISyntaxException e) {
				// A malformed URI clears intent but leaves componentName and packageName as they
				// were.
				intent = null;
			}
		}
		if ("folder".equals(dataName) || "appdrawer".equals(dataName)) {
			// a row without a title of its own keeps the app's title
			int titleIndex = cursor.getColumnIndex("title");
			if (titleIndex >= 0 && !cursor.isNull(titleIndex)) {
				title = cursor.getString(titleIndex);
				hasTitle = true;
			}
		}
		if ("folder".equals(dataName)) {
			// The holding folder is taken from refId, which ItemInfo's readObject fills.
			folderId = refId;
		}
	}

	@Override
	public String toString() {
		return "ShortcutInfo(title=" + title + " intent=" + intent + " id=" + id + ")";
	}
}
