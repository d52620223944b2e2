/*
 * Callback that receives a boolean keepVisible flag through onStateChanged.
 */
package com.elrilia.nextlauncher.scene.dock.views;

public interface OnStateChangedListener
{

    void onStateChanged(boolean keepVisible);
}
