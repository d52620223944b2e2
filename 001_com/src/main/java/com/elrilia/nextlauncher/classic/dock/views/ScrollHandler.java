/*
 * Binds the add layer's app list and next-shortcut list to their grids, then stops and hides the
 * progress spinner. The message's contents are never read; only its arrival matters. The implicit
 * Handler() constructor ties this handler to the looper of the thread that builds it. Each message
 * makes new adapters that replace the layer's earlier ones.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.os.Handler;
import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.folder.FolderAppAdapter;

/**
 * Binds the lists LoadItemsThread has read to the add layer's grids, on the layer's thread.
 */
class ScrollHandler extends Handler {
	final DockAddIconLayer layer;

	ScrollHandler(DockAddIconLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		// The layer may have been released while the lists were read.
		if (layer.appGrid != null && layer.appList != null) {
			layer.appAdapter = new FolderAppAdapter(layer.getContext(), 0, layer.appList, null);
			layer.appGrid.bindAdapter(layer.appAdapter);
		}
		if (layer.nextShortcutsGrid != null && layer.nextShortcutList != null) {
			layer.nextShortcutAdapter = new FolderAppAdapter(layer.getContext(), 0, layer.nextShortcutList, null);
			layer.nextShortcutsGrid.bindAdapter(layer.nextShortcutAdapter);
		}
		// The spinner is stopped even when neither grid could be bound.
		if (layer.loadProgressBar != null) {
			layer.loadProgressBar.stopSpinning();
			layer.loadProgressBar.setVisibility(GLView.GONE);
		}
	}
}
