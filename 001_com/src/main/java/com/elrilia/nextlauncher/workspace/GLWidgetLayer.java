/*
 * show records the package key and the view, makes the layer visible and redraws. hide clears both
 * and sets the layer GONE. The widget view is drawn by hand after the layer's own children and is
 * never added as a child, so it gets no layout or touch from this layer.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * The layer a go widget is shown on when it opens full screen, above the home screen. It draws
 * the widget's view and is keyed by the widget's package.
 */
public class GLWidgetLayer extends GLFrameLayout {
	private String packageKey;
	private GLView widgetView;

	public GLWidgetLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(String packageKey, GLView widgetView) {
		this.packageKey = packageKey;
		this.widgetView = widgetView;
		setVisibility(GLView.VISIBLE);
		invalidate();
	}

	/**
	 * Hides the layer for the widget of the package; a null key hides whatever it shows.
	 */
	public void hide(String packageKey) {
		// A different, non-null key leaves the current widget showing.
		if (packageKey == null || packageKey.equals(this.packageKey)) {
			this.packageKey = null;
			widgetView = null;
			setVisibility(GLView.GONE);
		}
	}

	public String getPackageKey() {
		return packageKey;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the widget appears on top of them.
		if (widgetView != null) {
			widgetView.draw(canvas);
		}
	}
}
