/*
 * Preview callback that, once the preview finishes, adds a batch of items to one workspace screen,
 * each with its own bounce scale-in animation.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.elrilia.data.ItemInfo;
import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.scene.preview.PreviewCallback;

import java.util.ArrayList;

class DeferredAddAllCallback implements PreviewCallback {

	final int count;
	final ArrayList cells;
	final ArrayList items;
	final int screen;
	final WorkspaceScene scene;

	DeferredAddAllCallback(WorkspaceScene scene, int count,
			ArrayList cells, ArrayList items, int screen) {
		this.scene = scene;
		this.count = count;
		this.cells = cells;
		this.items = items;
		this.screen = screen;
	}

	@Override
	public void onFinished() {
		// Entry i pairs cells.get(i), an int array holding cell x then y, with items.get(i); count
		// must not exceed either list's size. Both lists are then cleared, which empties the
		// caller's lists too, since the same references are held.
		for (int i = 0; i < count; i++) {
			Animation anim = WorkspaceAnimations.createBounceScaleIn();
			scene.addItem(((int[])cells.get(i))[0], ((int[])cells.get(i))[1], -1, -1, 
					(ItemInfo) items.get(i), screen, true, anim);
		}
		cells.clear();
		items.clear();
	}
}
