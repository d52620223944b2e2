/*
 * Handles a folder change by asking the launcher host, when there is one, to open a folder view
 * container. The time argument is not read.
 */
package com.elrilia.nextlauncher.appdrawer.event;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.folder.FolderActionHandler;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

/**
 * Opens a drawer folder when its icon is tapped: the launcher shows the folder dialog for it.
 */
public class FolderEventHandler implements FolderActionHandler {

	private Context context;
	private FolderViewContainer container;

	public FolderEventHandler(Context context, FolderViewContainer container) {
		this.context = context;
		this.container = container;
	}

	@Override
	public void onFolderChanged(long time, FolderViewContainer folder) {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			// Opens the folder passed in, or the container given at construction when that is
			// null. With no host, nothing happens.
			host.openFolder(folder != null ? folder : container, null);
		}
	}
}
