/*
 * Receives message 100, which AppLoadThread sends when a load ends, and finishes the work on the
 * handler's thread. It hides the progress spinner, fills the app grid from the layer's appList in
 * state 2, and then releases the layer's locked flag.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elrilia.nextlauncher.folder.FolderAppAdapter;

import java.util.ArrayList;

class AppLoadHandler extends Handler {
	final DiyGestureAppLayer layer;
	
	AppLoadHandler(final DiyGestureAppLayer layer) {
		super();
		this.layer = layer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100 && layer.progressBar != null) {
			layer.progressBar.stopSpinning();
			layer.progressBar.setVisibility(View.GONE);
			if (layer.state == 2) {
				// An adapter that already has items is kept, so a repeated load does not rebuild
				// the grid. Only an absent or empty adapter is replaced.
				if (layer.adapter == null || layer.adapter.getCount() <= 0) {
					layer.adapter = new FolderAppAdapter(layer.getContext(), 0,
							layer.appList, null);
					layer.indicator.setVisibility(View.VISIBLE);
					layer.gridView.setAdapter(layer.adapter);
					layer.gridView.clear();
					layer.gridView.setData((ArrayList) null);
					layer.indicator.setPageCount(layer.gridView.getPageCount());
					layer.indicator.setCurrentPage(layer.gridView.getCurrentPage());
					layer.adapter.notifyDataSetChanged();
				}
			}
		}
		// This line runs for every message, even when the progress bar is null or the code is not
		// 100, so the lock set by AppLoadThread is always cleared.
		layer.locked = false;
	}
}
