package com.elrilia.nextlauncher.appdrawer.callback;

import com.elrilia.nextlauncher.multiselect.MultiGatherView;

import java.util.ArrayList;

/**
 * Temporary handler holding references needed during the
 * gather-to-layout transition. Stores the spread view and
 * folder items for the layout post-processing step.
 */
class GatherLayoutHandler {
	/** The folder gather handler. */
	final FolderGatherHandler owner;

	/** The multi gather view used for spreading items. */
	final MultiGatherView spreadView;

	/** The list of items being gathered. */
	final ArrayList folderItems;

	/**
	 * Creates a new gather layout handler.
	 *
	 * @param owner the folder gather handler
	 * @param spreadView the multi gather view
	 * @param folderItems the list of items being gathered
	 */
	GatherLayoutHandler(FolderGatherHandler owner,
			MultiGatherView spreadView, ArrayList folderItems) {
		// Holds the spread view and full folder list until GatherLayoutRunnable reads them through
		// this handler.
		this.owner = owner;
		this.spreadView = spreadView;
		this.folderItems = folderItems;
	}
}
