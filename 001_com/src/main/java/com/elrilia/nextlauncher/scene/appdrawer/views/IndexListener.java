/*
 * Callback interface through which a new index value is passed on.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

public interface IndexListener {
    void onIndexChanged(int index);
}
