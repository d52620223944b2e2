/*
 * Raw Comparator that orders Integer objects ascending; for example, compare(3, 7) returns -1.
 * Both arguments must be Integers, or the cast fails, and they must be non-null, because they are
 * unboxed to compare.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import java.util.Comparator;

class IntegerComparator implements Comparator {
    final Appdrawer3DGridView gridView;

    IntegerComparator(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareValues((Integer)object1, (Integer)object2);
    }

    public int compareValues(Integer int1, Integer int2) {
        return int1 > int2 ? 1 : (int1 < int2 ? -1 : 0);
    }
}
