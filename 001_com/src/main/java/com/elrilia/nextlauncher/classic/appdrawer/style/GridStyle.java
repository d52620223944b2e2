/*
 * The grid drawer style, kept as one lazily created instance that adds nothing to the base
 * helpers.
 */
package com.elrilia.nextlauncher.classic.appdrawer.style;

/**
 * The grid transition of the 2D drawer.
 */
public class GridStyle extends DrawerStyle {

	private static GridStyle instance;

	public static synchronized GridStyle getInstance() {
		if (instance == null) {
			instance = new GridStyle();
		}
		return instance;
	}
}
