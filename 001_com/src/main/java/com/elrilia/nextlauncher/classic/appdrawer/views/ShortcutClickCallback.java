/*
 * After the folder gather animation for a clicked cell ends, looks up the adapter item at that
 * position. If it is a ShortcutInfo, its intent is launched through the launcher host from the
 * clicked view.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;

class ShortcutClickCallback implements FolderGatherCallback {
	final int position;
	final GLView itemView;

	final HideAppGridView gridView;

	ShortcutClickCallback(HideAppGridView gridView, int position, GLView itemView) {
		this.gridView = gridView;
		this.position = position;
		this.itemView = itemView;
	}

	public void onGatherEnd() {
		Object item = this.gridView.adapter.getItem(this.position);
		Intent intent;
		if (item instanceof ShortcutInfo) {
			intent = ((ShortcutInfo) item).intent;
			LauncherApplication.getLauncherHost().startIntent(intent, this.itemView);
		}
		// itemClicked is reset even when the item is not a ShortcutInfo and nothing was launched.
		this.gridView.itemClicked = false;
	}
}
