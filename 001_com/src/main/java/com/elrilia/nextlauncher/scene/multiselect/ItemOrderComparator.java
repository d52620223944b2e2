/*
 * Sorts selected views by the drawIndex in their ItemInfo tags, highest first; startSelect sorts
 * with it before moving the anchor to the front.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    final MultiSelectController owner;

    ItemOrderComparator(MultiSelectController owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareViews((GLView) first, (GLView) second);
    }

    // higher order first
    public int compareViews(GLView view, GLView other) {
        ItemInfo tag = (ItemInfo) view.getTag();
        // Reversed subtraction: view 5 against other 2 gives 2 - 5 = -3, so 5 sorts ahead.
        return ((ItemInfo) other.getTag()).drawIndex - tag.drawIndex;
    }
}
