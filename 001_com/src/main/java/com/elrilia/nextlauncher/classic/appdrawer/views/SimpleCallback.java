/*
 * Declares a single completion callback with no arguments and no result.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

public abstract interface SimpleCallback {
	public abstract void onComplete();
}
