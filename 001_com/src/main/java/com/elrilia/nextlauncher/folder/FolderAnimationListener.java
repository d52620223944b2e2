/*
 * Finishes folder slide animations built by FolderAnimations.createSlideAnimation. With the open
 * flag false, it clears the target view's animation and, if notify was set, posts message 6011
 * through LauncherApplication. With the flag true, it clears the animating flag on the
 * HiddedAppLayer registered as layer 45.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.classic.appdrawer.views.HiddedAppLayer;

final class FolderAnimationListener extends AnimationListenerAdapter{
	final boolean isOpening;
	final GLView targetView;
	final boolean notifyOnEnd;
	FolderAnimationListener(boolean open,GLView targetView,boolean notify){
		isOpening=open;
		this.targetView=targetView;
		notifyOnEnd=notify;
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		if(!isOpening){
			targetView.clearAnimation();
			if(notifyOnEnd){
				LauncherApplication.postMessage(2, this, 6011, 0, null);	
				
			}
		}else{
			// Layer 45 is fetched when the animation ends; if it is not a HiddedAppLayer, nothing
			// changes.
			ManagedLayer layer= LayerManager.getInstance().getLayer(45);
			if(layer instanceof HiddedAppLayer && layer!=null){
				((HiddedAppLayer)layer).setAnimating(false);
			}
		}
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		if(isOpening){
			
		}
	}
}
