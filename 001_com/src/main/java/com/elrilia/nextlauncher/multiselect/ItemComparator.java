package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;

import java.util.Comparator;

/**
 * Orders GLViews by the drawIndex of their ItemInfo tags, highest first, for sorting raw lists of
 * views.
 */
class ItemComparator implements Comparator {

    private final MultiSelectManager manager;

    ItemComparator(MultiSelectManager multiSelectManager) {
        manager = multiSelectManager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {

        return compareViews((GLView) lhs, (GLView) rhs);
    }

    public int compareViews(GLView a, GLView b) {

        ItemInfo sa = (ItemInfo) a.getTag();
        ItemInfo sb = (ItemInfo) b.getTag();

        // A larger drawIndex on a gives a negative result. For example, a=5 and b=2 yield -3, so a
        // sorts first. Both tags must be ItemInfo.
        return sb.drawIndex - sa.drawIndex;
    }

}
