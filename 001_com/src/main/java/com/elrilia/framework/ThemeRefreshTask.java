/*
 * Runnable that reloads the GoWidgetDataManager singleton obtained with the application context,
 * then refreshes the layers that LayerManager holds under ids 44 and 35.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.gowidget.WidgetThemeSettingLayer;

class ThemeRefreshTask implements Runnable {

	final PackageChangeTask owner;

	ThemeRefreshTask(PackageChangeTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		com.elrilia.nextlauncher.gowidget.GoWidgetDataManager.getInstance(owner.owner.app.getApplicationContext()).reload();
		// The cast means the layer under id 44 must be a WidgetThemeSettingLayer, and the one
		// under id 35 below a WidgetPickLayer.
		WidgetThemeSettingLayer wtsLayer = (WidgetThemeSettingLayer) LayerManager
				.getInstance().getLayer(44);
		// Either layer may be absent; a null result only skips that refresh.
		if (wtsLayer != null) {
			wtsLayer.refreshThemes();
		}

		WidgetPickLayer wpLayer = (WidgetPickLayer) LayerManager.getInstance().getLayer(
				35);
		if (wpLayer != null) {
			wpLayer.refresh();
		}
	}

}
