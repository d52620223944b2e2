/*
 * Lighter animation-end callback: repositions only the handles and remove handle, then
 * invalidates, leaving background bounds and item layout as they were.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

	class AutoLayoutRefreshCallback implements AnimationCallback {
		
		final AutoLayoutLayer layer;
		
		AutoLayoutRefreshCallback(AutoLayoutLayer layer) {
			this.layer = layer;
		}
		
		@Override
		public void onAnimationFinished(GLView host) {
			layer.layoutHandles();
			layer.layoutRemoveHandle();
			layer.invalidate();
		}
	}
