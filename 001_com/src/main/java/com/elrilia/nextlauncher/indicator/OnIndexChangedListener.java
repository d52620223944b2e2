/*
 * Receives the new index whenever the selected index changes.
 */
package com.elrilia.nextlauncher.indicator;

public interface OnIndexChangedListener {
    public void onIndexChanged(int index);
}
