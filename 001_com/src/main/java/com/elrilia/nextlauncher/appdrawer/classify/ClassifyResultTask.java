/*
 * When run, wipes the app classification records through AppClassifyResolver and writes the given
 * list in their place.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;

import com.elrilia.nextlauncher.appdrawer.arrange.AppClassifyResolver;

import java.util.List;

/**
 * Stores the classifications received from the server, replacing the ones held before.
 */
class ClassifyResultTask implements Runnable {
	final AppClassifier owner;
	final Context context;
	final List classifications;

	ClassifyResultTask(AppClassifier owner, Context context, List classifications) {
		this.owner = owner;
		this.context = context;
		this.classifications = classifications;
	}

	@Override
	public void run() {
		AppClassifyResolver resolver = new AppClassifyResolver(context.getContentResolver());
		// Clearing first makes the stored set exactly the new list, not a merge with the old one.
		resolver.clearRecords();
		resolver.insertRecords(classifications);
	}
}
