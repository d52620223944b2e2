/*
 * A PreviewCallback that holds every argument placeGoWidget needs and forwards them in the same
 * order from onFinished. The values are copied into final fields when the task is built, so later
 * changes to the caller's variables do not reach the placement. The extras Bundle is held by
 * reference, so changes made to that object do reach it.
 */
package com.elrilia.nextlauncher;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.scene.preview.PreviewCallback;

/**
 * Places a go widget on its screen once the preview has added that screen or moved to it.
 */
class PlaceGoWidgetTask implements PreviewCallback {
	final LauncherSceneActivity activity;
	final GoWidgetBaseInfo info;
	final boolean bindFlag;
	final int screen;
	final int minWidth;
	final int minHeight;
	final Bundle extras;
	final AppWidgetProviderInfo providerInfo;

	PlaceGoWidgetTask(LauncherSceneActivity activity, GoWidgetBaseInfo info, boolean bindFlag, int screen, int minWidth,
			int minHeight, Bundle extras, AppWidgetProviderInfo providerInfo) {
		this.activity = activity;
		this.info = info;
		this.bindFlag = bindFlag;
		this.screen = screen;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.extras = extras;
		this.providerInfo = providerInfo;
	}

	@Override
	public void onFinished() {
		activity.placeGoWidget(info, bindFlag, screen, minWidth, minHeight, extras, providerInfo);
	}
}
