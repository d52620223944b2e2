package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.popupmenu.OnMenuItemClickListener;
import com.elrilia.nextlauncher.update.StatsReporter;

/**
 * A popup menu listener for multi-select actions. Handles item click events
 * and delegates to the {@link ActionListener}.
 */
public class MultiSelectPopupListener implements OnMenuItemClickListener {
	/** The multi-select manager. */
	private MultiSelectManager multiSelectView;

	/** The action listener. */
	private ActionListener listener;

	/**
	 * Binds the listener to a {@link MultiSelectManager} and {@link ActionListener}.
	 *
	 * @param multiSelectManager the multi-select manager
	 * @param actionListener the action listener
	 */
	public void bind(MultiSelectManager multiSelectManager, ActionListener actionListener) {
		multiSelectView = multiSelectManager;
		listener = actionListener;
	}

	/**
	 * Handles the popup menu item click. Manages gathering and spreading items
	 * and triggers the finish actions.
	 *
	 * @param itemId the menu item id
	 * @param item the menu item object
	 */
	@Override
	public void onMenuItemClick(int itemId, Object item) {
		// Step 5 is reported for every click, including ids matched by no case below, before any
		// case-specific step. The listener may be null, but multiSelectView is used unchecked, so
		// bind must run before a click with id 118, 117 or 115.
		if (listener != null) {
			listener.onStep(5);
		}

		// Any id not listed here does nothing beyond the step 5 report above.
		switch (itemId) {
			case 118:
				StatsReporter.report(LauncherApplication.getInstance().getApplicationContext(), "man_014", null);
				if (listener != null) {
					listener.onStep(3);
				}
				// For ids 118 and 115 the item must be a GLView, or the cast throws
				// ClassCastException.
				multiSelectView.finishGather((GLView) item);
				break;
			case 117:
				StatsReporter.report(LauncherApplication.getInstance().getApplicationContext(), "man_015", null);
				if (listener != null) {
					listener.onStep(4);
				}
				multiSelectView.spreadItems();
				break;
			case 119:
				StatsReporter.report(LauncherApplication.getInstance().getApplicationContext(), "man_013", null);
				if (listener != null) {
					listener.onFinish();
				}
				break;
			case 115:
				multiSelectView.addItem((GLView) item);
				break;
		}
	}
}
