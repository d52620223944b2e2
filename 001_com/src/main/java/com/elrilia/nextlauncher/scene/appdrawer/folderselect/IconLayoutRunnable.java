/*
 * Hides the folder scene, refreshes the drawer and starts the grid's gather animation from an icon
 * rectangle inside the folder scene.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;

class IconLayoutRunnable implements Runnable {

	final GatherAnimationListener owner;
	IconLayoutRunnable(GatherAnimationListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.folderScene.setVisibility(GLView.INVISIBLE);
		
		if (owner.owner.appDrawer != null) {
			owner.owner.appDrawer.onVisibilityChanged(true);
		}
		
		if (owner.owner.appDrawer != null) {
			int left = owner.owner.folderScene.getWidth();
			
			float size = owner.owner.resources.getDimension(R.dimen.app_icon_size);
			float paddingTop = owner.owner.resources.getDimension(R.dimen.app_icon_padding_top);
			
			// icon bounds inside the folder scene: left, top, right, bottom
			int[] iv = new int[4]; 
			// Centred horizontally in the scene width, held in left: width 200, size 96 and top
			// padding 10 give [52, 10, 148, 106].
			iv[0] = (int)((left - size) / 2);
			iv[1] = (int)paddingTop;
			iv[2] = (int)((left + size) / 2);
			iv[3] = (int)(paddingTop + size);
			
			owner.owner.appDrawer.appGridView.startGather(owner.owner.gatherView, owner.mirrorView, owner.owner.folderScene, iv, owner.items);
		}
	}
	
}
