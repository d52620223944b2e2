/*
 * Deferred action; DismissCallback runs a stored one after the menu hides, then clears it.
 */
package com.elrilia.nextlauncher.indicator;

public interface ActionCallback {
    public void onAction();
}
