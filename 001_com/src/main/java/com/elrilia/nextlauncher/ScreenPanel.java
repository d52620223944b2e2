/*
 * Two GL frame-layout classes nested as static members: a page wrapper whose drawing cache can be
 * turned on and off, and a plain layer built from XML attributes.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;

/**
 * The views of a full-screen panel: the page wrapper of a full-screen widget and the layer such
 * a widget opens on.
 */
public class ScreenPanel {

	/**
	 * Wraps a full-screen widget; the wrapper takes the widget's cell and caches its drawing as a
	 * whole.
	 */
	public static class FullScreenView extends GLFrameLayout {

		public FullScreenView(Context context) {
			super(context);
		}

		public void setCacheEnabled(boolean enable) {
			setDrawingCacheEnabled(enable);
			// Turning the cache off also discards any cache already drawn, so no old image is
			// kept. Turning it on only enables it.
			if (!enable) {
				destroyDrawingCache();
			}
		}
	}

	/**
	 * The layer above the home screen that full-screen widgets open on.
	 */
	public static class FullScreenWidgetLayer extends GLFrameLayout {

		public FullScreenWidgetLayer(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
