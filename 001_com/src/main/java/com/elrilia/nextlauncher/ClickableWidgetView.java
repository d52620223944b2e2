/*
 * A widget view reports here whether it currently takes taps itself.
 */
package com.elrilia.nextlauncher;

/**
 * A hosted widget view that takes taps itself; the home screen then passes clicks on to it.
 */
public interface ClickableWidgetView {

	boolean isClickEnabled();
}
