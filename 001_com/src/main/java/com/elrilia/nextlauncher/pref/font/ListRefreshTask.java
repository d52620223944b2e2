/*
 * Posted to the UI thread during a font scan to show the running count; the list size is read when
 * the task runs, not when it is built.
 */
package com.elrilia.nextlauncher.pref.font;

import android.widget.TextView;

import com.elrilia.nextlauncher.R;

import java.util.List;

/**
 * Shows, on the UI thread, how many fonts the scan has found so far.
 */
class ListRefreshTask implements Runnable {
	final FontManager owner;
	final List files;
	final TextView resultTextView;

	ListRefreshTask(FontManager owner, List files, TextView resultTextView) {
		this.owner = owner;
		this.files = files;
		this.resultTextView = resultTextView;
	}

	public void run() {
		String found = owner.context.getResources().getString(R.string.font_have_fount);
		// Every "X" in the resource text is replaced by the count, for example 7.
		resultTextView.setText(found.replace("X", String.valueOf(files.size())));
	}
}
