/*
 * Runs the delayed hover actions posted by DockDragHandler. Message 0 shows the drop indicator at
 * the slot in arg1 for the current hoverView. Message 1 opens the hovered folder unless the
 * workspace's multi-select manager is missing or spreading, and marks it pending so
 * clearFolderHover closes it.
 */
package com.elrilia.nextlauncher.classic.dock;

import android.os.Handler;
import android.os.Message;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.workspace.Workspace;

class DockMessageHandler extends Handler {
	
	final DockDragHandler controller;
	
	 DockMessageHandler(DockDragHandler controller){
		this.controller = controller;
	}
	 @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int index = msg.arg1;
			controller.showDropIndicator(controller.dockLayout.getItemRects(), index, controller.hoverView);
			break;
		case 1:
			MultiSelectManager grid = ((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).getMultiSelectManager();
			if (grid != null && !grid.isSpreading()) {
				if (controller.folderHoverView != null) {
					((FolderViewContainer) controller.folderHoverView).showFolder();
					controller.folderPending = true;
					controller.dragState = 3;
				}
			}
			break;
		default:
			break;
		}
	}
	
}
