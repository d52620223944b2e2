/*
 * An Android FrameLayout that other code drives by calling show and hide. ManagedLayer callers ask
 * whether it is showing and offer it back presses; pause and resume do nothing.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.ManagedLayer;

/**
 * Layer 44: the theme settings of the GO widget it is shown for. It stays hidden until show() and
 * closes on back. Nothing in this tree fills its theme list, so reload() and refreshThemes() only
 * keep the flow of the package and theme refresh tasks.
 */
public class WidgetThemeSettingLayer extends FrameLayout implements ManagedLayer {
	private GLView widgetView;

	public WidgetThemeSettingLayer(Context context) {
		super(context);
	}

	public WidgetThemeSettingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(GLView glView) {
		// The widget view is kept only while the layer is shown; hide drops it.
		widgetView = glView;
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		widgetView = null;
		setVisibility(View.GONE);
	}

	/** Widget data changed: the layer is shown again for the same widget. */
	public void reload() {
		// Does nothing while hidden; while shown, it only asks for a new layout.
		if (isShowing()) {
			requestLayout();
		}
	}

	/** Theme packages changed. */
	public void refreshThemes() {
		reload();
	}

	@Override
	public boolean isShowing() {
		// Showing means VISIBLE; both INVISIBLE and GONE count as not showing.
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleBack(boolean shortcut) {
		// Back is consumed only when it hides the layer; the shortcut flag is never read.
		if (isShowing()) {
			hide();
			return true;
		}
		return false;
	}
}
