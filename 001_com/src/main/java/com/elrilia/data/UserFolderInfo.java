/*
 * Folder item whose contents list owns ShortcutInfo entries; the copy constructor copies each
 * shortcut, so edits to a copy's items do not reach the source folder.
 */
package com.elrilia.data;

import java.util.ArrayList;

/**
 * A folder the user made, holding shortcuts.
 */
public class UserFolderInfo extends FolderInfo {

	/**
	 * The shortcuts in the folder, in their order.
	 */
	public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

	/**
	 * The image drawn over the folder's back image, when the folder has its own icon.
	 */
	public byte[] faceIconBytes;

	/**
	 * True when the title comes from a resource, so it follows the language.
	 */
	public boolean titleFromResource;

	/**
	 * True for a folder the drawer made when it sorted apps by category.
	 */
	public boolean isClassifyFolder;

	/**
	 * True for the folder of recommended apps, whose items come from the recommend manager
	 * rather than from contents.
	 */
	public boolean recommandFolder;

	public UserFolderInfo() {
		itemType = 2;
	}

	/**
	 * Copies the folder and each of its shortcuts.
	 */
	public UserFolderInfo(UserFolderInfo other) {
		super(other);
		// itemType is set again after super(other), so the copy is type 2 whatever ItemInfo's copy
		// constructor did.
		itemType = 2;
		expanded = other.expanded;
		createDateTime = other.createDateTime;
		recommandFolder = other.recommandFolder;
		faceIconBytes = other.faceIconBytes;
		titleFromResource = other.titleFromResource;
		isClassifyFolder = other.isClassifyFolder;
		// Each shortcut goes through the ShortcutInfo copy constructor, which copies the intent
		// but shares icon bitmaps and bytes.
		if (other.contents != null) {
			for (ShortcutInfo info : other.contents) {
				contents.add(new ShortcutInfo(info));
			}
		}
	}

	public boolean isRecommandFolder() {
		return recommandFolder;
	}

	public void add(ShortcutInfo item) {
		contents.add(item);
	}

	public void remove(ShortcutInfo item) {
		// ArrayList.remove(Object) matches by equals and removes only the first matching entry.
		contents.remove(item);
	}

	public int size() {
		return contents.size();
	}

	@Override
	public void unbind() {
		super.unbind();
		// Empties the list after the base unbind, dropping the folder's references to its
		// shortcuts.
		contents.clear();
	}
}
