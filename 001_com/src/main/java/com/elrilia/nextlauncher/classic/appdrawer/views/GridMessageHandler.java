/*
 * Runs the grid's drag, multi-select gather and folder steps as coded messages, each case reading
 * and writing fields of the shared Appdrawer2DGridView. Cases chain through delays: 1000 schedules
 * 900 after 250 ms, the scale-in from 1900 leads to 1800 through ReturnAnimationListener, and an
 * unhandled drop in case 100 outside mode 0 schedules 1400 after 100 ms.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Handler;
import android.os.Message;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.ItemInfo;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;

class GridMessageHandler extends Handler {
	final Appdrawer2DGridView grid;

	GridMessageHandler(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Case 100 carries the new gather view in obj and a touch point in arg1/arg2; a pending
		// hide is consumed once and counts as not handled.
		case 100: {
			grid.gatherShown = false;
			MultiGatherView newGv = (MultiGatherView) msg.obj;

			if (grid.mode == 1) {
				grid.dragParams[3] = 2.0f;
			}

			boolean handled;
			if (!grid.pendingHide) {
				int coorX = msg.arg1;
				int coorY = msg.arg2;
				// keep the coordinate within a single page
				if (grid.orientation == 0) {
					// Orientation 0 reduces X, any other reduces Y, to an offset within one page;
					// e.g. width 720 and arg1 1500 give coorX 60, inside the third page.
					coorX = coorX % grid.getWidth();
				} else {
					coorY = coorY % grid.getHeight();
				}
				handled = grid.tryExchange(newGv, grid.dragParams, grid.dragParamIndex, coorX, coorY);
			} else {
				grid.pendingHide = false;
				handled = false;
			}

			if (!handled) {
				if (grid.mode == 0) {
					// In mode 0 the gather view takes the anchor's slot: it is reinserted at the
					// anchor's index, later items shift by one, and it is placed at that cell.
					grid.dragSourceIndex = ((ItemInfo) grid.multiSelector.getAnchorView().getTag()).index;
					grid.adapter.remove((ItemInfo) newGv.getTag());
					grid.adapter.insert((ItemInfo) newGv.getTag(), grid.dragSourceIndex);
					grid.offsetItems(grid.dragSourceIndex + 1, 1);

					int childIndexTemp = grid.dragSourceIndex % grid.getPageItemCount();
					int[] pos = (int[]) grid.cellPositions.get(childIndexTemp);
					AppDrawerLog.info(this.getClass(), "MULTI_GATHER_VIEW_DRAG", "GatherView=" + grid.multiSelector.getAnchorView().getTag());
					AppDrawerLog.info(this.getClass(), "MULTI_GATHER_VIEW_DRAG", "mDragSourceIndex=" + grid.dragSourceIndex);
					grid.placeGatherView(newGv, pos[0], pos[1]);
				} else {
					sendEmptyMessageDelayed(1400, 100);
				}
			}

			// Suppression set earlier, as FolderOpenListener does, is lifted when case 100 ends,
			// whether or not the drop was handled.
			if (grid.dragController.isSuppressed()) {
				grid.dragController.setSuppressed(false);
			}

		}
			break;

		// Case 300 scales in the last arg1 item views, then moves the multi-selector to the drag
		// source cell on the current page.
		case 300: {
			int totalViews = grid.getLastItemIndex();
			int addSize = msg.arg1;
			ScaleAnimation iconAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
			iconAnimation.setDuration(200);
			iconAnimation.setFillAfter(true);

			// Example: last index 30 and arg1 3 animate views 28, 29 and 30.
			for (int index = addSize - 1; index >= 0; index--) {
				GLView view = grid.getItemView(totalViews - index);
				view.setVisibility(GLView.VISIBLE);
				view.clearAnimation();
				view.startAnimation(iconAnimation);
			}

			if (grid.multiSelector != null) {
				grid.multiSelector.setCurrentScreen(grid.currentPage);
				int itemIndex = grid.dragSourceIndex % (grid.columns * grid.rows);
				int[] pos = (int[]) grid.cellPositions.get(itemIndex);
				grid.multiSelector.moveTo(grid.toScreenX(pos[0], grid.currentPage), grid.toScreenY(pos[1], grid.currentPage));
			}
		}
			break;

		case 600:
			// Case 600 acts only mid-drag. Over an icon, it returns the drag icon to that cell,
			// taking dragX and dragY from the icon's first child plus the cell origin, and stores
			// arg1/arg2 as the touch point. Over a folder, it sets folderPendingClose and opens
			// the folder.
			if (grid.dragState.isInDrag()) {
				GLView view = grid.getItemView(grid.folderHoverIndex);
				if (view instanceof IconView) {
					grid.showDragIcon = true;
					grid.startAnimation(grid.getReturnAnimation());
					int itemIndex = grid.folderHoverIndex % (grid.rows * grid.columns);
					int[] pos = (int[]) grid.cellPositions.get(itemIndex);
					GLView iconChild = ((IconView) view).getChildAt(0);
					grid.dragX = iconChild.getLeft() + pos[0];
					grid.dragY = pos[1] + ((GLViewGroup) view).getChildAt(0).getTop();
					grid.touchTracker.setX(msg.arg1);
					grid.touchTracker.setY(msg.arg2);
				} else if (view instanceof FolderViewContainer) {
					grid.folderPendingClose = true;
					((FolderViewContainer) view).showFolder();
				}
			}
			break;
		case 800:
			grid.performDragToDeskUp(20);
			if (grid.multiSelector != null) {
				grid.multiSelector.release();
			}
			break;
		case 900:
			// Case 900 cleans up the replaced view, and the multi-selector only in mode 0, then
			// notifies the gather listener and resets operate state.
			if (null != grid.replacedView) {
				grid.replacedView.cleanup();
				grid.replacedView = null;
			}

			if (grid.multiSelector != null && grid.mode == 0) {
				grid.multiSelector.cleanup();
			}

			if (null != grid.gatherListener) {
				grid.gatherListener.notifyFinished(true);
			}
			grid.setOperateState(0);
			break;
		// Case 1000 scales the drag source back in if its index is still within the items, then
		// leaves cleanup to case 900.
		case 1000: {
			ScaleAnimation iconAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
			iconAnimation.setDuration(200);
			iconAnimation.setFillAfter(true);
			if (grid.dragSourceIndex <= grid.getLastItemIndex()) {
				GLView itemView = grid.getItemView(grid.dragSourceIndex);
				itemView.setVisibility(GLView.VISIBLE);
				itemView.clearAnimation();
				itemView.startAnimation(iconAnimation);
			}

			grid.handler.sendEmptyMessageDelayed(900, 250);
		}
			break;
		case 1100:
			if (grid.gatherListener != null) {
				grid.gatherListener.notifyFinished(true);
			}
			break;

		case 1300: {

			AppDrawerLog.info(grid.getClass(), "mHandler.handleMessage", "(RESTORE_MULTIGATHERVIEW)");

			grid.gatherView = null;
			if (null != grid.replacedView) {
				grid.replacedView.cleanup();
				grid.replacedView = null;
			}
			grid.handleDragMode(grid.dragSourceIndex);

		}
			break;
		case 1400:
			grid.restoreMultiGather(false);
			break;
		case 1500:
			grid.removeEmptyFolder();
			break;

		case 1600: {
			// Case 1600 turns to the page holding the drag source, e.g. index 37 with 16 per page
			// gives page 2, then moves the selector and gather view.
			final int index = grid.dragSourceIndex / grid.getPageItemCount();
			if (index != grid.currentPage) {
				grid.pagedView.gotoScreen(index, 200, true);
				grid.currentPage = index;
			}
			grid.multiSelector.moveTo(grid.toScreenX(grid.touchTracker.getX(), index), grid.toScreenY(grid.touchTracker.getY(), index));

			grid.placeGatherView(grid.gatherView, grid.toScreenX(grid.gatherView.getLeft(), -grid.currentPage), grid.toScreenY(grid.gatherView.getTop(), -grid.currentPage));
		}
			break;

		case 1800:
			grid.startMultiDrag();
			break;

		case 1900: {
			// Case 1900 shows and scales in the source view; when that animation ends,
			// ReturnAnimationListener posts 1800 to start the multi-drag.
			GLView itemView = grid.getItemView(grid.dragSourceIndex);
			itemView.setVisible(true);
			ScaleAnimation iconAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
			iconAnimation.setDuration(200);
			iconAnimation.setFillAfter(true);
			iconAnimation.setAnimationListener(new ReturnAnimationListener(this));
			itemView.clearAnimation();
			itemView.startAnimation(iconAnimation);
		}
			break;

		default:
			break;
		}

		super.handleMessage(msg);

	}
}
