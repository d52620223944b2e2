/*
 * Animation-end callback that hands completion to the layer's handler as message 1; pending copies
 * of message 1 are removed first, so only one stays queued.
 */
package com.elrilia.nextlauncher.workspace;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

	class AutoLayoutMessageCallback implements AnimationCallback {
		
		final AutoLayoutLayer layer;
		
		AutoLayoutMessageCallback(AutoLayoutLayer layer) {
			this.layer = layer;
		}
		@Override
		public void onAnimationFinished(GLView host) {
			Message msg = layer.handler.obtainMessage(1);
			layer.handler.removeMessages(1);
			layer.handler.sendMessage(msg);	
		}
	}
