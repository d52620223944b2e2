/*
 * Wraps any object, null included, and returns the same reference from getSource.
 */
package com.elrilia.nextlauncher.theme.skin;

/**
 * Gives access to the dock part of an applied theme, whichever model kind holds them.
 */
public class DockModel {
	private final Object source;

	public DockModel(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
