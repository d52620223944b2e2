/*
 * Plain holder pairing a dock item with its badge model, both set after construction, under a
 * fixed owner view.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.data.DockItemInfo;

/**
 * One dock item on its page: the item and the 3D badge it is drawn with.
 */
class DockItemHolder {
	final BaseModelView owner;
	DockItemInfo itemInfo;
	DockItemBadge badge;

	DockItemHolder(BaseModelView owner) {
		this.owner = owner;
	}
}
