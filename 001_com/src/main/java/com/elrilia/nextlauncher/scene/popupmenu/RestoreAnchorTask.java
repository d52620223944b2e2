package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;

/**
 * 恢复anchorItem到原来的位置
 */
class RestoreAnchorTask implements Runnable {
	
	final PopupMenuLayer layer;
	
	RestoreAnchorTask(PopupMenuLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void run() {
		// Lays the anchor out again at its own position; layer.anchorView must still be set.
		MultiSelectController.getInstance().getCurrentHost().placeGather(layer.anchorView, layer.anchorView.getLeft(), layer.anchorView.getTop());		
	}
}
