/*
 * Counts finished move animations on the grid view's shared counter, acts once the target is
 * reached and then resets the counter. Code 20 removes the moved items, marks the gather listener
 * not ready, finds the dragged item again, hides trailing icons on the current page and queues
 * handler messages 300 and 900. Code 10 calls removeItemsAndScroll.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class MultiItemMoveRunnable implements Runnable {
	final MultiItemMoveAnimationListener parent;
	MultiItemMoveRunnable(MultiItemMoveAnimationListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Only act once every animated item has finished
		parent.gridView.pendingAnimationCount++;						
		if (parent.gridView.pendingAnimationCount >= parent.targetCount) {							
			parent.gridView.pendingAnimationCount = 0;

			if (parent.gridView.gatherListener != null) {								
				if (parent.action == 20) {									
					AppdrawerGridViewAdapter adapter = parent.gridView.getAppAdapter();
					ItemInfo info = (ItemInfo) adapter.getItem(parent.gridView.position);

					// Remove the moved items                 
					parent.gridView.removeItemsFromAdapter(parent.items);
					parent.gridView.gatherListener.removeItems(parent.items, true);
					parent.gridView.gatherListener.setReady(false);

					parent.gridView.position = adapter.getPosition(info);
					int currentEndIndex = parent.gridView.getCurrentPageEndIndex();
					
					// Hide the icons we want to hide
					int numEmptyIcons = currentEndIndex - parent.gridView.position - parent.offset;
					// Example: end index 15, item at 10 and offset 2 give 3, so cells 15, 14 and
					// 13 are hidden; a zero or negative count hides none, though arg1 still
					// carries it.
					for (int i = 0; i < numEmptyIcons; i++) {
						GLView view = parent.gridView.getChildView(currentEndIndex - i);
						view.setVisibility(GLView.INVISIBLE);
					}    

					Message msg = parent.gridView.handler.obtainMessage(300);
					msg.arg1 = numEmptyIcons;
					parent.gridView.handler.sendMessageDelayed(msg, 200);
					parent.gridView.handler.sendEmptyMessageDelayed(900, 400);

				} else if (parent.action == 10) {
					parent.gridView.removeItemsAndScroll(parent.items);
				}
			}
		}
	}
}
