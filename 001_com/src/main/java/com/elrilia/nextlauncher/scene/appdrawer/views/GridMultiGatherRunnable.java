/*
 * Hides the preview and gives the selection manager the gather view, the grid's vertical inset and
 * the gather view's left and top as offset. It then refreshes the layer, sets the gather count to
 * the gather view's child count and closes the selected rows.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridMultiGatherRunnable implements Runnable {
	final GridMultiGatherListener listener;
	GridMultiGatherRunnable(GridMultiGatherListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		this.listener.previewView.hide();
		this.listener.gridView.selectionManager.setGatherScene(this.listener.gatherView);
		int childCount = this.listener.gatherView.getChildCount();
		this.listener.gridView.selectionManager.setInsetVertical(this.listener.gridView.handleInsetVertical);
		this.listener.gridView.selectionManager.adjustOffset(this.listener.gatherView.getLeft(),
				this.listener.gatherView.getTop());
		this.listener.gridView.selectionManager.getLayer().refresh();
		this.listener.gridView.selectionManager.setGatherCount(childCount);
		this.listener.gridView.animateCloseSelectedRows();
	}
}
