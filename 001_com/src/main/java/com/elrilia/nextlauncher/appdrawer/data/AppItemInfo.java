/*
 * Holds one drawer entry: a shortcut together with its display title, flag bits and sort position,
 * plus a copy method.
 */
package com.elrilia.nextlauncher.appdrawer.data;

import com.elrilia.data.ShortcutInfo;

public class AppItemInfo {
	public int flags;
	public String title;
	public int sortOrder;
	public ShortcutInfo shortcutInfo;
	
	public AppItemInfo(ShortcutInfo info) {
		this.shortcutInfo = info;
	}

	/**
	 * Shallow copy: the new item shares the same ShortcutInfo reference, while title, flags and
	 * sortOrder are copied by value.
	 */
	public AppItemInfo copy() {
		AppItemInfo item =  new AppItemInfo(this.shortcutInfo);
		item.title = this.title;
		item.flags = this.flags;
		item.sortOrder = this.sortOrder;
		return item;
	}
}
