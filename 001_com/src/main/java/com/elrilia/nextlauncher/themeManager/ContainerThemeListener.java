/*
 * Ignores updates for other page types, then posts the swap to the container's thread and, on a
 * match, stores the list, syncs it and updates the view.
 */
package com.elrilia.nextlauncher.themeManager;

import java.util.ArrayList;

/**
 * Shows the newly loaded themes in the container when they are of its page type.
 */
class ContainerThemeListener implements ThemeListener {
	final ThemeContainer container;

	ContainerThemeListener(ThemeContainer container) {
		this.container = container;
	}

	@Override
	public void onThemesChanged(final int pageType, final ArrayList themes) {
		if (pageType != container.pageType) {
			return;
		}
		container.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because the page type can change between the post and the run.
				if (pageType == container.pageType) {
					container.themes = themes;
					container.syncThemes();
					container.updateViewState();
				}
			}
		});
	}
}
