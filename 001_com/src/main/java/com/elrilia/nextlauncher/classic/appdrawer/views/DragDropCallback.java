/*
 * Completes a drag once the dragged image's alpha fade ends. The item is dropped at the stored
 * screen position plus the offset, and the preview layer is hidden. A stats event is then chosen
 * by the item's type and, for type 1, by whether the drag started in a folder.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.drag.OnAlphaEndCallback;
import com.elrilia.nextlauncher.update.StatsReporter;

class DragDropCallback implements OnAlphaEndCallback {
	final Object item;
	final int offsetX;
	final int offsetY;
	final int[] positions;
	final Appdrawer2DPreView preView;
	final boolean fromFolder;

	DragDropCallback(Appdrawer2DPreView arg1, int[] arg2, int arg3, int arg4,
			Object arg5, boolean arg6) {
		this.preView = arg1;
		this.positions = arg2;
		this.offsetX = arg3;
		this.offsetY = arg4;
		this.item = arg5;
		this.fromFolder = arg6;
	}

	/**
	 * The drop point is (positions[0] + offsetX, positions[1] + offsetY), so positions needs two
	 * entries; for example, position (100, 40) with offset (12, 8) drops at (112, 48). Only type 6
	 * also calls onFolderDropped, and types other than 6 and 1 report nothing.
	 */
	public void onComplete() {
		this.preView.dragManager.dropItem(this.positions[0] + this.offsetX,
				this.positions[1] + this.offsetY, this.item, this.preView.dragSource,
				this.preView);
		this.preView.layerController.hideLayer(this.preView, false, true);
		if (((ItemInfo) this.item).itemType == 6) {
			StatsReporter.report(GLView.getApplicationContext(), "man_004", null);
			this.preView.onFolderDropped();
		} else if (((ItemInfo) this.item).itemType == 1) {
			if (this.fromFolder) {
				StatsReporter.report(GLView.getApplicationContext(), "man_003", null);
			} else {
				StatsReporter.report(GLView.getApplicationContext(), "man_002", null);
			}
		}
	}
}
