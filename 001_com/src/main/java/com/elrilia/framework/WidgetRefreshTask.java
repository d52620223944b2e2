/*
 * Runnable that reloads the widget data manager and then reloads or refreshes two layers that are
 * looked up by number in LayerManager.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.gowidget.WidgetThemeSettingLayer;

class WidgetRefreshTask implements Runnable{
	
	final PackageChangeTask host;
	
	WidgetRefreshTask(PackageChangeTask host){
		this.host = host;
	}

	@Override
	public void run() {
		com.elrilia.nextlauncher.gowidget.GoWidgetDataManager.getInstance(host.owner.app.getApplicationContext())
			.reload();
		// An absent layer is skipped, but a present one is cast, so a layer of any other type
		// under that number would throw ClassCastException.
		ManagedLayer layer = LayerManager.getInstance().getLayer(44);
		if (layer != null) {
			((WidgetThemeSettingLayer) layer).reload();
		}
		layer = LayerManager.getInstance().getLayer(35);
		if (layer != null) {
			((WidgetPickLayer) layer).refresh();
		}
	}

}
