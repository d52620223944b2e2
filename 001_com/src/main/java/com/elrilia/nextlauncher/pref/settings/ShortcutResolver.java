/*
 * Reads the standard EXTRA_SHORTCUT_* extras of a picker result. The shortcut intent is required,
 * and the name is taken as given. The icon comes from a bitmap or, failing that, an icon resource.
 * createShortcutInfo is the same call under another name, and the context is passed but never
 * read.
 */
package com.elrilia.nextlauncher.pref.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.elrilia.data.ShortcutInfo;

/**
 * Turns the result of a shortcut picker (the create-shortcut intent of another app) into a
 * ShortcutInfo: its intent, name and icon.
 */
public class ShortcutResolver {

	/**
	 * Null when the result carries no shortcut intent.
	 */
	public static ShortcutInfo resolve(Context context, Intent data) {
		if (data == null) {
			return null;
		}
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		if (intent == null) {
			return null;
		}
		ShortcutInfo info = new ShortcutInfo();
		info.intent = intent;
		info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		// hasTitle is set even when the name extra is absent and title is null.
		info.hasTitle = true;
		Parcelable icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// A bitmap icon wins; the icon resource is read only when there is no bitmap, and with
		// neither the info gets no icon here.
		if (icon instanceof Bitmap) {
			info.setIcon((Bitmap) icon);
		} else {
			Parcelable resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (resource instanceof Intent.ShortcutIconResource) {
				info.iconResource = (Intent.ShortcutIconResource) resource;
			}
		}
		return info;
	}

	public static ShortcutInfo createShortcutInfo(Context context, Intent data) {
		return resolve(context, data);
	}
}
