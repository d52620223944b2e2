/*
 * Handler that receives the icon list posted by ThemeIconLoader, passes it to the icon grid and
 * sizes the page indicator from the count the grid returns.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.os.Handler;
import android.os.Message;

import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;

class ReplaceMessageHandler extends Handler {
	final IconReplaceView iconView;
	
	ReplaceMessageHandler(IconReplaceView iconView) {
		super();
		this.iconView = iconView;
	}

	public void handleMessage(Message message) {
		// A launcher-wide message is posted before the grid is updated.
		LauncherApplication.postMessage(-1, this, 235, 0, new Object[]{null});
		
		ArrayList items = (ArrayList) message.obj;
		int pos = iconView.gridView.setItems(items);
		iconView.indicator.setCount(pos);
		// Clearing loadTask marks the load as finished.
		iconView.loadTask = null;
	}

}
