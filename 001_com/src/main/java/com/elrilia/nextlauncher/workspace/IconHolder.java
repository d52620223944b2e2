/*
 * A plain pair read by ShortcutTask, which updates the icon of info and redraws view when view is
 * set.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ShortcutInfo;
import com.go.gl.view.GLView;

/**
 * A shortcut whose icon is to be reloaded, with its view when it is on a page (null when only the
 * stored item is known).
 */
class IconHolder {
	ShortcutInfo info;
	GLView view;
}
