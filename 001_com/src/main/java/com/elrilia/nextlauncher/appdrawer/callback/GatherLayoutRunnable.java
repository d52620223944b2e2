package com.elrilia.nextlauncher.appdrawer.callback;

import android.view.View;

import com.elrilia.nextlauncher.R;

/**
 * Runnable that hides the folder container and hands the gather views
 * and the icon bounds to the app drawer grid.
 */
class GatherLayoutRunnable implements Runnable {
	/** The gather layout handler. */
	final GatherLayoutHandler handler;

	/**
	 * Creates a new gather layout runnable.
	 *
	 * @param handler the gather layout handler
	 */
	GatherLayoutRunnable(GatherLayoutHandler handler) {
		this.handler = handler;
	}

	/**
	 * Executes the gather layout. Hides the folder, computes the icon
	 * bounds and passes the gather view and spread view to the app drawer grid.
	 */
	@Override
	public void run() {
		// The folder is hidden before the grid takes over the gather animation.
		handler.owner.folderContainer.setVisibility(View.INVISIBLE);
		if (handler.owner.appdrawer != null) {
			handler.owner.appdrawer.setGatherInProgress(true);
		}

		if (handler.owner.appdrawer != null) {
			/** The bounding rectangle for the icon position calculation. */
			int[] rect = new int[4];
			int width = handler.owner.folderContainer.getWidth();
			float height = handler.owner.resources
					.getDimension(R.dimen.app_icon_size);
			float gap = handler.owner.resources
					.getDimension(R.dimen.app_icon_padding_top);
			// The bounds are left, top, right and bottom of one icon centred horizontally. For
			// width 200, icon 96 and padding 8, they are 52, 8, 148 and 104.
			rect[0] = (int) ((width - height) / 2.0F);
			rect[1] = (int) gap;
			rect[2] = (int) ((width + height) / 2.0F);
			rect[3] = (int) (gap + height);
			handler.owner.appdrawer.gridView.startGatherAnimation(handler.owner.gatherView,
					handler.spreadView, handler.owner.folderContainer,
					rect, handler.folderItems);
		}
	}
}
