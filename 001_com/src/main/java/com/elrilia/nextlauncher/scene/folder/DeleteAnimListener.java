/*
 * Listener run at the end of an icon's delete animation: it reads the ShortcutInfo from the view's
 * tag and passes it to the grid's animateRemoval. The tag must be a ShortcutInfo, or null, for the
 * cast to pass.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;

/**
 * When the deleted icon has shrunk away, the icons after it close the gap and the folder is told
 * to drop the item.
 */
class DeleteAnimListener extends AnimationListenerAdapter {
	final FolderCylinderGridView grid;
	final GLView view;

	DeleteAnimListener(FolderCylinderGridView grid, GLView view) {
		this.grid = grid;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.animateRemoval((ShortcutInfo) view.getTag());
	}
}
