/*
 * Replaces every stored classification record with the list from the latest server reply;
 * LauncherApplication.postTask runs it.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;

import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;

import java.util.List;

class ClassifyRunnable implements Runnable {
	final AppClassifyManager owner;
	final Context context;
	final List items;
	
	ClassifyRunnable(AppClassifyManager owner, Context context, List items) {
		this.owner = owner;
		this.context = context;
		this.items = items;
	}

	@Override
	public void run() {
		//在数据库中记录数据
		AppClassifyResolver resolver = new AppClassifyResolver(context.getContentResolver());
		// All records are cleared first, so any package missing from the new list loses its
		// category and later maps to -1.
		resolver.clearRecords();
		resolver.insertRecords(items);
	}
}
