/*
 * Listens to the animation of one shortcut among count in a folder grid.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;

class ShortcutAnimationListener extends AnimationListenerAdapter {
	final FolderGridView grid;
	final int index;
	final int count;
	final ShortcutInfo info;
	ShortcutAnimationListener(FolderGridView fgv, int index, int count,ShortcutInfo info) {
		this.grid = fgv;
		this.index = index;
		this.count = count;
		this.info = info;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	
		super.onAnimationEnd(animation);
		
		// Only the last listener, at index count − 1, sends its shortcut info to target 6 as
		// message 6007; with count 4, only index 3 sends.
		if (index == count-1) {
			LauncherApplication.sendMessage(6, this, 
	    			6007, 0, new Object[]{info});
		}
	}
	
}
