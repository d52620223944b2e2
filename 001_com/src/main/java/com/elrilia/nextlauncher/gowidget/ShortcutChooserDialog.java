/*
 * Starts a drag of the layer's picked view on the given drag view, registering the layer as a drag
 * listener first.
 */
package com.elrilia.nextlauncher.gowidget;

import com.go.gl.widget.GLDragView;

/**
 * Scene mode: hands the picked icon to the scene's drag view, placed at the window position the
 * layer stored in its transform, with the item as the drag's data. The layer listens to the drag
 * view until hideLayer unregisters it.
 */
class ShortcutChooserDialog implements Runnable {

	final WidgetPickLayer layer;
	final GLDragView dragView;
	final WidgetItem item;

	ShortcutChooserDialog(WidgetPickLayer layer, GLDragView dragView, WidgetItem item) {
		this.layer = layer;
		this.dragView = dragView;
		this.item = item;
	}

	@Override
	public void run() {
		// Without a drag view or a picked view there is nothing to drag, and the layer is not
		// registered.
		if (dragView == null || layer.pickedView == null) {
			return;
		}
		// Registering before startDrag means the layer receives the drag's first events.
		dragView.registerListener(layer);
		dragView.startDrag(layer, layer.pickedView, layer.transform, item);
	}

}
