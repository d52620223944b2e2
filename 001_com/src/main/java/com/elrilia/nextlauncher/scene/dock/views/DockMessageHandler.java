/*
 * Rebuilds the grid's adapter on any message, whatever its what: ignores it while items is null,
 * otherwise clears laidOut and sets a new DockIconAdapter over items.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.os.Message;

import java.util.List;

class DockMessageHandler extends DockViewHandler {
    	final DockCylinderGridView gridView;

	DockMessageHandler(@SuppressWarnings("hiding") DockCylinderGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (gridView.items == null) {
			return;
		}
		DockIconAdapter adap = new DockIconAdapter(gridView.mContext, 0, (List) gridView.items);
		gridView.laidOut = false;
		gridView.setAdapter(adap);
	}
}
