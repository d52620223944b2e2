/*
 * Key hooks for a shown layer; returning false leaves the key to other handlers.
 */
package com.elrilia.nextlauncher;

import android.view.KeyEvent;

/**
 * A layer that handles the back and home keys while it is shown. Each method returns whether
 * the key was used.
 */
public interface BackKeyHandler {

	boolean onBackKeyPressed();

	boolean onKeyEvent(KeyEvent event);

	boolean onHomeKeyPressed(boolean animate);
}
