/*
 * Wraps any object, null included, and returns the same reference from getSource.
 */
package com.elrilia.nextlauncher.theme.skin;

/**
 * Gives access to the workspace settings of an applied theme, whichever model kind holds them.
 */
public class WorkspaceAdapter {
	private final Object source;

	public WorkspaceAdapter(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
