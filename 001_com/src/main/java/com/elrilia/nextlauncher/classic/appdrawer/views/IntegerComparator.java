/*
 * Orders Integer values ascending by comparing their int values.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import java.util.Comparator;

class IntegerComparator implements Comparator<Integer> {
    final Appdrawer2DGridView gridView;

    IntegerComparator(Appdrawer2DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public int compare(Integer o1, Integer o2) {
        int val1 = o1.intValue();
        int val2 = o2.intValue();

        if (val1 > val2)  {
            return 1;
        } else if (val1 < val2) {
            return -1;
        } else {
            return 0;
        }
    }
}
