/*
 * The order is entering, entered, hidding, hidded, and WidgetZoomLayer starts at hidded.
 */
package com.elrilia.nextlauncher.workspace;

/**
 * Steps of the widget zoom layer: zooming in, shown, zooming out, gone.
 */
enum WidgetZoomState {
	entering, entered, hidding, hidded
}
