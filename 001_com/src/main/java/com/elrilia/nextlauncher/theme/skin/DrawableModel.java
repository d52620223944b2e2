/*
 * Wraps any object, null included, and returns the same reference from getSource.
 */
package com.elrilia.nextlauncher.theme.skin;

/**
 * Gives access to the icon backs and covers of an applied theme, whichever model kind holds them.
 */
public class DrawableModel {
	private final Object source;

	public DrawableModel(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
