/*
 * Runnable that passes one fixed ItemInfo to an AppCallback's handleItem; run never uses the
 * stored owner.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.AppCallback;

class ItemInfoRunnable implements Runnable{
		final DropHandler owner;
		final AppCallback target;
		final ItemInfo info;
		ItemInfoRunnable(DropHandler owner, AppCallback callback, ItemInfo info){
			this.owner=owner;
			target = callback;
			this.info = info;
		}
		public void run(){
			target.handleItem(info);
		}
	}
