package com.elrilia.nextlauncher.plugin.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shortcuts whose unread counts the notification plug-in should show, kept for it by id.
 */
public class SelectedShortcutStore {
	private static final String PREFS = "notification_selected_shortcuts";

	/**
	 * Stores the ids; notify also tells the plug-in that the selection changed.
	 */
	public static void saveSelectedIds(Context context, int[] ids, boolean notify) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ids[i]);
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putString("ids", sb.toString()).commit();
		if (notify) {
			android.content.Intent intent = new android.content.Intent("com.elrilia.nextlauncher.notification.SELECTION_CHANGED");
			intent.setPackage("com.elrilia.nextlauncher.notification");
			intent.putExtra("ids", ids);
			context.sendBroadcast(intent);
		}
	}

	public static void save(Context context, int[] ids, boolean notify) {
		saveSelectedIds(context, ids, notify);
	}

	public static int[] getSelectedIds(Context context) {
		String storedIds = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("ids", "");
		if (storedIds.length() == 0) {
			return new int[0];
		}
		String[] parts = storedIds.split(",");
		int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ids[i] = Integer.parseInt(parts[i]);
		}
		return ids;
	}
}
