// Stand-in for the com.go.gowidget core: the host of go-widgets, handed to each widget.
package com.go.gowidget.core;

import android.graphics.Rect;

import com.go.gl.view.GLView;

public interface WidgetCallback {
	/**
	 * The widget takes every touch event for delayMill milliseconds (0: until released).
	 */
	void onTakeAllEvent(int delayMill);

	void onReleaseAllEvent();

	/**
	 * A 3D widget opens full screen from viewBounds; dragView is its view on the page.
	 */
	void onShowFullWidget(int widgetId, IGoWidget3D goWidget3D, Rect viewBounds, GLView dragView);

	void onHideFullWidget(int widgetId, IGoWidget3D goWidget3D);
}
