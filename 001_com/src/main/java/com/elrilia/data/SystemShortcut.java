/*
 * Item record of type 1 that adds only the ResolveInfo of the creating activity; the copy
 * constructor shares that reference rather than copying it.
 */
package com.elrilia.data;

import android.content.pm.ResolveInfo;

/**
 * A shortcut the user makes through another app's create-shortcut activity, which it names.
 */
public class SystemShortcut extends ItemInfo {

	/**
	 * The activity that creates the shortcut.
	 */
	public ResolveInfo resolveInfo;

	public SystemShortcut() {
		itemType = 1;
	}

	public SystemShortcut(SystemShortcut other) {
		super(other);
		resolveInfo = other.resolveInfo;
	}
}
