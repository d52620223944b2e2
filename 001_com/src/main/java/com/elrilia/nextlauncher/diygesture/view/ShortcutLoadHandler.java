/*
 * Finishes loads for DiyGestureNextShortcutLayer, which has an app grid and a shortcut grid. On
 * message 100, when a progress bar exists, it hides the spinner. In state 2 it binds an app
 * adapter over appList unless one with items exists, and in state 4 it binds a shortcut adapter
 * over shortcutList. keyLocked is cleared for every message.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elrilia.nextlauncher.folder.FolderAppAdapter;

import java.util.ArrayList;

class ShortcutLoadHandler extends Handler {
	final DiyGestureNextShortcutLayer layer;
	
	ShortcutLoadHandler(final DiyGestureNextShortcutLayer layer) {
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
				if (layer.appAdapter == null || layer.appAdapter.getCount() <= 0) {
					layer.appAdapter = new FolderAppAdapter(layer.getContext(), 0,
							layer.appList, null);
					layer.appIndicator.setVisibility(View.VISIBLE);
					layer.appGrid.setAdapter(layer.appAdapter);
					layer.appGrid.clear();
					layer.appGrid.setData((ArrayList) null);
					layer.appIndicator.setPageCount(layer.appGrid.getPageCount());
					layer.appIndicator.setCurrentPage(layer.appGrid.getCurrentPage());
					layer.appAdapter.notifyDataSetChanged();
				}
			} else if (layer.state == 4) {
				layer.shortcutAdapter = new FolderAppAdapter(layer.getContext(), 0,
						layer.shortcutList, null);
				layer.shortcutIndicator.setVisibility(View.VISIBLE);
				layer.shortcutGrid.setAdapter(layer.shortcutAdapter);
				layer.shortcutGrid.clear();
				layer.shortcutGrid.setData((ArrayList) null);
				layer.shortcutIndicator.setPageCount(layer.shortcutGrid.getPageCount());
				layer.shortcutIndicator.setCurrentPage(layer.shortcutGrid.getCurrentPage());
				layer.shortcutAdapter.notifyDataSetChanged();
			}
		}
		layer.keyLocked = false;
	}
}
