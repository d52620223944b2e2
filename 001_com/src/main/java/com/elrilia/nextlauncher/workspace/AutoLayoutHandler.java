/*
 * Tears down the auto-layout layer when message 1 arrives. It either shows the source icons and
 * folders again or cleans up the layer's own child views. It then drops the item lists and
 * position arrays, turns off the workspace drawing caches, hides the layer, resets its touch
 * state, removes it from the layer manager and re-enables input. Any other message only reaches
 * the base handler.
 */
package com.elrilia.nextlauncher.workspace;

import android.os.Handler;
import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class AutoLayoutHandler extends Handler {
	final AutoLayoutLayer layer;

	AutoLayoutHandler(AutoLayoutLayer layer) {
		this.layer = layer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				// effect 7 discards the animation views instead of showing the originals again
				if (layer.layoutMode != AutoLayoutLayer.LAYOUT_MODE_FOLDER) {
					for (int i = 0; i < layer.childViews.size(); ++i) {
						GLView view = (GLView) layer.sourceItems.get(i);
						if (view instanceof IconView) {
							IconView iconView = ((IconView) view);
							iconView.setVisibility(GLView.VISIBLE);
						} else if (view instanceof FolderViewContainer) {
							FolderViewContainer folderViewContainer = (FolderViewContainer) view;
							folderViewContainer.setVisibility(GLView.VISIBLE);
						}
					}
				} else {
					if (layer.childViews != null) {
						for (int i = 0; i < layer.childViews.size(); ++i) {
							GLView view = (GLView) layer.childViews.get(i);
							view.cleanup();
						}
					}
				}
				
				// Both lists are emptied and then set to null, so each message 1 expects the layer
				// to have received non-null lists since the previous one.
				layer.sourceItems.clear();
				layer.sourceItems = null;
				
				layer.childViews.clear();
				layer.childViews = null;

				layer.columns = 0;
				layer.rows = 0;

				((Workspace) LauncherApplication.getLauncherScreen().getLayer(1)).getCurrentCellLayout().setDrawingCacheEnabled(false);
				((Workspace) LauncherApplication.getLauncherScreen().getLayer(1)).setChildrenCacheEnabled(false);
				layer.setVisibility(GLView.GONE);

				layer.state = TouchState.none;

				layer.currentPositions = null;
				layer.prevPositions = null;
				layer.targetPositions = null;

				layer.dragView = null;
				layer.entranceAnimation = null;

				LayerManager.getInstance().removeLayer(16);

				// Input comes back only after all layer state is reset and the layer is removed.
				LauncherApplication.getLauncherScreen().setInputEnabled(true);
				
				break;
			}
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
