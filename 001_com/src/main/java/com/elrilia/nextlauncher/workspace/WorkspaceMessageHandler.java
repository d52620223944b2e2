/*
 * Handles workspace messages on the handler's thread. It ends a multi-select gather animation,
 * undoes a multi-select, opens a folder view, shows the delete icon, or adds a deferred child to
 * its page. Every message is also passed to the base handler.
 */
package com.elrilia.nextlauncher.workspace;

import android.os.Handler;
import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;

class WorkspaceMessageHandler extends Handler {

	final Workspace workspace;

	WorkspaceMessageHandler(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 : {
				workspace.gatherAnimating = false;
				final MultiGatherView item = (MultiGatherView) msg.obj;
				// If a drop arrived while the gather was animating, the gathered view is dropped
				// now and gatherBusy stays set for another 300 ms. Otherwise the view is discarded
				// and the flag is freed at once.
				if (workspace.pendingGatherDrop) {
					workspace.dropGatherView(item, true, workspace.multiSelectManager.getDropTarget());
					workspace.pendingGatherDrop = false;
					postDelayed(new ResetDragFlagTask(this), 300);
				} else {
					item.clearAnimation();
					workspace.removeGatherView(item);
					workspace.gatherBusy = false;
				}
				break;
			}
			case 2: {
				workspace.multiSelectManager.undo();
				break;
			}
			case 3: {
		        final GLView v = (GLView)msg.obj;
		        if (v instanceof IconView) {
					ShortcutInfo itemInfo = (ShortcutInfo)v.getTag();
		        } else if (v instanceof FolderViewContainer) {
		        	workspace.folderOpening = true;
		        	((FolderViewContainer)v).showFolder();
		        }
		        
				break;
			}
			case 4: {
				workspace.multiSelectManager.showDeleteIcon(workspace.deleteIconTarget);
				break;
			}
			case 5: {
				// Takes the head of the delayed queue and adds it, with its own layout params, to
				// the page whose child position equals the index in its ItemInfo tag.
				GLView v = workspace.delayedChildren.poll();
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
				((CellLayout) workspace.getChildAt(((ItemInfo) v.getTag()).index))
						.addView(v, lp);
				break;
			}
		}

		super.handleMessage(msg);
	}
}
