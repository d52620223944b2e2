/*
 * Orders ItemInfo objects by ascending index for FolderMoveListener's in-place sort. Equal indexes
 * compare as 0, and since Collections.sort is stable, they keep their order.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.data.ItemInfo;

import java.util.Comparator;

class ItemPositionComparator implements Comparator {
    final FolderMoveListener owner;

    ItemPositionComparator(FolderMoveListener owner) {
        this.owner = owner;
    }

    public int compare(Object obj1, Object obj2) {
        return compareItemPositions((ItemInfo) obj1, (ItemInfo) obj2);
    }

    /**
     * Comparing instead of subtracting cannot overflow, even for index values at the int extremes.
     */
    public int compareItemPositions(ItemInfo item1, ItemInfo item2) {
        int index1 = item1.index;
        int index2 = item2.index;
        if (index1 > index2) {
            return 1;
        }
        if (index1 < index2) {
            return -1;
        }
        return 0;
    }
}
