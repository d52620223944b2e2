/*
 * Animation-end callback that rebuilds an AutoLayoutLayer's whole layout: background bounds,
 * handles, remove handle and items (passed false), then invalidates it to redraw.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

	class AutoLayoutFullRefreshCallback implements AnimationCallback {
		
		final AutoLayoutLayer layer;
		
		AutoLayoutFullRefreshCallback(AutoLayoutLayer layer) {
			this.layer = layer;
		}
		
		@Override
		public void onAnimationFinished(GLView host) {
			layer.updateBackgroundBounds();
			layer.layoutHandles();
			layer.layoutRemoveHandle();
			layer.relayoutItems(false);
			layer.invalidate();
		}
	}
