/*
 * Builds the sorted app list off the calling thread and sends it as an array to the controller's
 * target id with message 3042.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class SortThread extends Thread {
	
	final AppDrawerMenuController owner;
	final int sortIndex;

	SortThread(AppDrawerMenuController owner,
			int sortIndex) {
		super();
		this.owner = owner;
		this.sortIndex = sortIndex;
	}

	@Override
	public void run() {
		String sortOrder;
		int orderMod = 1;
		// Index 1 gives mode 0 ASC, 2 mode 1 ASC, 3 mode 1 DESC; any other index, including -1,
		// falls back to mode 0 ASC.
		switch (sortIndex) {
		case 1:
			sortOrder = "ASC";
			orderMod = 0;
			break;
		case 2:
			sortOrder = "ASC";
			break;
		case 3:
			sortOrder = "DESC";
			break;
		default:
			sortOrder = "ASC";
			orderMod = 0;
			break;
		}
		ArrayList datas = AppdrawerSortManager.getInstance()
				.buildSortedAppList(orderMod, sortOrder);
		// targetId is read when the sort finishes, so the message goes to whatever id the
		// controller holds at that moment.
		LauncherApplication.sendMessage(
				(int) owner.targetId, this, 3042,
				0, datas.toArray());
	}
}
