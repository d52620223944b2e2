/*
 * Reacts to the end of a layer's show or hide animation. On hide it clears the view's animation
 * and, if asked, posts message 6011 to target 2; on show it turns editing off on layer 45 when
 * that layer is a HiddedAppLayer.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;

final class AppLayerAnimationListener extends AnimationListenerAdapter {
	final boolean show;
	final GLView view;
	/**
	 * Only read on hide: when false, the hide ends silently without posting any message.
	 */
	final boolean notifyOnHide;
	
	AppLayerAnimationListener(boolean show, GLView view, boolean notify) {
		this.show = show;
		this.view = view;
		notifyOnHide = notify;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (show) {
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!show) {
			view.clearAnimation();
			if (notifyOnHide) {
				LauncherApplication.sendMessage(2, this, 6011, 0, null);
			}
		} else {
			ManagedLayer hiddedLayer = LayerManager.getInstance().getLayer(45);
			if (hiddedLayer !=null && hiddedLayer instanceof HiddedAppLayer) {
				((HiddedAppLayer)hiddedLayer).setEditing(false);
			}
		}
	}
}
