/*
 * A Runnable for the UI thread that writes the package now being scanned into a TextView, since
 * Android views may be changed only from that thread.
 */
package com.elrilia.nextlauncher.pref.font;

import android.widget.TextView;

/**
 * Shows, on the UI thread, which package the scan is looking at.
 */
class PackageScanTask implements Runnable {
	final FontManager owner;
	final TextView curFontView;
	final String packageName;

	PackageScanTask(FontManager owner, TextView curFontView, String packageName) {
		this.owner = owner;
		this.curFontView = curFontView;
		this.packageName = packageName;
	}

	public void run() {
		curFontView.setText(packageName);
	}
}
