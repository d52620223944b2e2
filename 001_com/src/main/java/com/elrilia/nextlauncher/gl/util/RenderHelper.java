/*
 * A one-method contract that layers implement to undo their folder render state.
 */
package com.elrilia.nextlauncher.gl.util;

/**
 * Render state a layer sets up while a folder is open; reset() puts it back once the folder is
 * hidden.
 */
public interface RenderHelper {

	void reset();
}
