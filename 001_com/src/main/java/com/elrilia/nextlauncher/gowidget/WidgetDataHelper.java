/*
 * Walks a widget list and asks the manager to create or rebuild each view. release sets a flag
 * that both loops check before every widget.
 */
package com.elrilia.nextlauncher.gowidget;

import java.util.ArrayList;

/**
 * Creates the views of the stored widgets for the manager, and builds them again on request.
 */
class WidgetDataHelper {
	final GoWidgetManager manager;
	private boolean released = false;

	WidgetDataHelper(GoWidgetManager manager) {
		this.manager = manager;
	}

	/**
	 * Creates the 3D view or the 2D view of each widget.
	 */
	void loadWidgets(ArrayList widgets) {
		// Cleared at the start, so a release left over from an earlier load cannot stop this one.
		released = false;
		for (Object o : widgets) {
			// Checked before each widget, so release stops the loop between two views; a view
			// already being created is finished.
			if (released) {
				return;
			}
			GoWidgetBaseInfo info = (GoWidgetBaseInfo) o;
			if (info == null) {
				continue;
			}
			if (info.is3d) {
				// info.id is narrowed to int before it reaches the manager.
				manager.create3DView((int) info.id);
			} else {
				manager.createWidgetView((int) info.id);
			}
		}
	}

	/**
	 * Builds the listed widgets anew, replacing their current views.
	 */
	void reloadWidgets(ArrayList widgets) {
		for (Object o : widgets) {
			// reloadWidgets never clears the flag, so after a release it builds nothing until
			// loadWidgets runs again.
			if (released) {
				return;
			}
			manager.recreateWidget((GoWidgetBaseInfo) o);
		}
	}

	/**
	 * Stops a load in progress.
	 */
	void release() {
		released = true;
	}
}
