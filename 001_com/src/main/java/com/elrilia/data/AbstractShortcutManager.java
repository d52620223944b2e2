/*
 * Base for managers of built-in shortcuts: a subclass fills items in loadShortcuts, and the shared
 * lookups go through getLoadedItems, so the list is loaded lazily on first use. Each lookup turns
 * a DockItem into a fresh ShortcutInfo whose id is the item's index, so ids stay meaningful only
 * while the list order is unchanged. Static helpers classify intents and icon sources. The small
 * launch methods start system activities and turn failures into false.
 */
package com.elrilia.data;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * The launcher's own shortcuts (dial, contacts, menus, settings...): a list of built-in items
 * that each subclass fills, with the actions it runs and the icons it shows.
 */
public abstract class AbstractShortcutManager {

	protected final Context context;

	/**
	 * The built-in items, in the order the subclass lists them.
	 */
	protected ArrayList<DockItem> items;

	/**
	 * Source of recommended shortcuts; while a subclass leaves it null, getRecommendedItems
	 * returns null.
	 */
	protected RecommendedItemRegistry registry;

	public AbstractShortcutManager(Context context) {
		this.context = context;
	}

	/**
	 * Fills items.
	 */
	public abstract void loadShortcuts();

	public abstract boolean isSystemAction(Intent intent);

	/**
	 * Runs the action of a shortcut.
	 * 
	 * @return -1 when there is no such shortcut
	 */
	public abstract int runShortcutAction(String action);

	public abstract int getItemState(ShortcutInfo info);

	/**
	 * All shortcuts offered to the user.
	 */
	public abstract ArrayList getItems();

	public abstract Bitmap getShortcutIcon(ShortcutInfo info);

	public abstract Bitmap getIconByAction(String action);

	/**
	 * Calls loadShortcuts only while items is null; if the subclass still leaves it null, every
	 * caller sees null and treats the list as empty.
	 */
	private ArrayList<DockItem> getLoadedItems() {
		if (items == null) {
			loadShortcuts();
		}
		return items;
	}

	/**
	 * The built-in shortcut with that action or id, its id being its place in the list.
	 * 
	 * @return null when no built-in item has it
	 */
	public ShortcutInfo findShortcut(String action) {
		ArrayList<DockItem> list = getLoadedItems();
		if (action == null || list == null) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			DockItem item = list.get(i);
			// Matches either the intent action or the item id and returns the first hit in list
			// order, so a duplicate later in the list is never found.
			if (action.equals(item.action) || action.equals(item.id)) {
				return createShortcut(item, i);
			}
		}
		return null;
	}

	/**
	 * Builds a new ShortcutInfo with a new Intent on every call; the list index becomes the id,
	 * e.g. the third item gets id 2, which getStatusById and getIconById read back as an index.
	 */
	private ShortcutInfo createShortcut(DockItem item, int index) {
		ShortcutInfo info = new ShortcutInfo();
		info.id = index;
		info.intent = new Intent(item.action);
		info.title = context.getString(item.titleResId);
		info.hasTitle = true;
		info.iconPath = item.iconName;
		return info;
	}

	/**
	 * The built-in shortcuts that run an action, as ShortcutInfo.
	 */
	public ArrayList getDefaultItems() {
		ArrayList<DockItem> list = getLoadedItems();
		ArrayList result = new ArrayList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Items with enabled false are left out, but kept items still carry their
				// full-list index as id, so the ids in the result can skip numbers.
				if (list.get(i).enabled) {
					result.add(createShortcut(list.get(i), i));
				}
			}
		}
		return result;
	}

	/**
	 * The recommended shortcuts offered beside the built-in ones.
	 */
	public ArrayList getRecommendedItems() {
		if (registry != null) {
			return registry.getShortcuts();
		}
		return null;
	}

	/**
	 * The title resource of the built-in shortcut with that id.
	 * 
	 * @return -1 for an id that no built-in item has
	 */
	public int getStatusById(long id) {
		ArrayList<DockItem> list = getLoadedItems();
		// Ids are longs while the list is indexed by int; any id outside 0..size-1 gives -1 before
		// the cast is reached.
		if (list == null || id < 0 || id >= list.size()) {
			return -1;
		}
		return list.get((int) id).titleResId;
	}

	public int getTitleResId(ShortcutInfo info) {
		int resId = getStatusById(info.id);
		// When the id is not a list index, falls back to a lookup by the intent's action and reads
		// that item's title resource instead.
		if (resId < 0 && info.intent != null) {
			ShortcutInfo builtIn = findShortcut(info.intent.getAction());
			if (builtIn != null) {
				resId = getStatusById(builtIn.id);
			}
		}
		return resId;
	}

	/**
	 * The theme icon of the built-in shortcut with that id.
	 */
	public Bitmap getIconById(long id) {
		ArrayList<DockItem> list = getLoadedItems();
		if (list == null || id < 0 || id >= list.size()) {
			return null;
		}
		return getIconByAction(list.get((int) id).id);
	}

	/**
	 * Whether the shortcut runs one of the launcher's own actions.
	 */
	public static boolean isDefault(ShortcutInfo info) {
		return info != null && isDefault(info.intent);
	}

	public static boolean isDefault(Intent intent) {
		// An intent counts as default when it has an action but no explicit component, so it is
		// resolved by its action alone.
		return intent != null && intent.getComponent() == null && intent.getAction() != null;
	}

	/**
	 * Whether an icon of that package is one of the launcher's own (fun) icons, drawn from the
	 * current theme rather than from the app.
	 */
	public static boolean isFunIcon(String iconPackage) {
		return "com.elrilia.nextlauncher".equals(iconPackage)
				|| "com.elrilia.nextlauncher.trial".equals(iconPackage);
	}

	/**
	 * Whether the shortcut brought its own icon, named by a resource of its package.
	 */
	public static boolean isCustomIcon(Intent.ShortcutIconResource iconResource) {
		return iconResource != null && iconResource.packageName != null
				&& iconResource.resourceName != null;
	}

	private boolean startActivity(Intent intent) {
		// The flag is needed because context need not be an Activity; a missing target activity is
		// reported as false instead of being thrown.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public boolean openContacts() {
		return startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
	}

	public boolean openSms() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
		return startActivity(intent);
	}

	/**
	 * Locks the screen when the launcher is a device administrator.
	 * 
	 * @return false when it is not
	 */
	public boolean lockScreen() {
		// lockNow throws SecurityException when the app is not an active device administrator,
		// which is turned into false.
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		try {
			dpm.lockNow();
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}
}
