/*
 * The flat drawer style, kept as one lazily created instance that adds nothing to the base
 * helpers.
 */
package com.elrilia.nextlauncher.classic.appdrawer.style;

/**
 * The flat transition of the 2D drawer.
 */
public class FlatStyle extends DrawerStyle {

	private static FlatStyle instance;

	public static synchronized FlatStyle getInstance() {
		if (instance == null) {
			instance = new FlatStyle();
		}
		return instance;
	}
}
