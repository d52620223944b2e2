/*
 * Callback through which a new integer index is reported.
 */
package com.elrilia.nextlauncher.scene.dock.views;

public interface OnIndexChangedListener
{

    void onIndexChanged(int index);
}
