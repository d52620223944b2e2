/*
 * Follows an item move animation and branches on the listener's action code. For 20 it removes the
 * moved items, finds the dragged item again, pages to it, hides its cell and schedules handler
 * message 1000 after 300 ms. For 10 it passes the items to removeItemsAndScroll. Any other code
 * does nothing.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;

class ItemMoveRunnable implements Runnable {
	final ItemMoveAnimationListener parent;

	ItemMoveRunnable(ItemMoveAnimationListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.action == 20) {
			AppdrawerGridViewAdapter adapter = parent.gridView.getAppAdapter();

			// The item at the grid's position is read before removal so its new position can be
			// looked up from its info.
			ItemInfo info = (ItemInfo) adapter.getItem(parent.gridView.position);

			// Remove the moved items                 
			parent.gridView.removeItemsFromAdapter(parent.items);
			parent.gridView.gatherListener.removeItems(parent.items, true);

			// now, determine which page the current dragged item is on
			parent.gridView.position = adapter.getPosition(info);
			// Example: with 16 items per page, position 35 gives page 2.
			int page = parent.gridView.position / parent.gridView.getItemsPerPage();

			parent.gridView.gatherListener.setCurrentPage(false, page, true);
			GLView view = parent.gridView.getChildView(parent.gridView.position);
			view.setVisibility(GLView.INVISIBLE);

			Message msg = parent.gridView.handler.obtainMessage(1000);                
			parent.gridView.handler.sendMessageDelayed(msg, 300);

		} else if (parent.action == 10) {
			parent.gridView.removeItemsAndScroll(parent.items);
		}
	}
}
