/*
 * Wraps any object, null included, and returns the same reference from getSource.
 */
package com.elrilia.nextlauncher.theme.skin;

/**
 * Gives access to the share settings of an applied theme, whichever model kind holds them.
 */
public class DesktopModel {
	private final Object source;

	public DesktopModel(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
