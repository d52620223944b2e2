/*
 * The list drawer style, kept as one lazily created instance that adds nothing to the base
 * helpers.
 */
package com.elrilia.nextlauncher.classic.appdrawer.style;

/**
 * The list transition of the 2D drawer.
 */
public class ListStyle extends DrawerStyle {

	private static ListStyle instance;

	public static synchronized ListStyle getInstance() {
		if (instance == null) {
			instance = new ListStyle();
		}
		return instance;
	}
}
