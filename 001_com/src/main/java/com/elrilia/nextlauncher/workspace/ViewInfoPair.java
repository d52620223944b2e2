/*
 * Plain holder pairing a GL view with its shortcut data.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;

class ViewInfoPair{
	public GLView view;
	public ShortcutInfo info;
}
