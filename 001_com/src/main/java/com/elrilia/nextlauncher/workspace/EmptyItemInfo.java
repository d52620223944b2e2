package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ItemInfo;

/**
 * The tag of a panel that stands for no saved item: an ItemInfo with only the defaults.
 */
class EmptyItemInfo extends ItemInfo {
}
