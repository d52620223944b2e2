/*
 * Listens for the end of an animation and then sets the dock layout's edit tabs to INVISIBLE when
 * built with hide set, or to VISIBLE otherwise. INVISIBLE keeps the tabs' layout space.
 */
package com.elrilia.nextlauncher.classic.dock;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 *
 * <br>类描述:
 * <br>功能详细描述: 动画结束时调整编辑Tabs的可见性
 */
class DockLayoutVisibilityListener extends AnimationListenerAdapter {

	final DockLayout layout;
	final boolean hideOnEnd;
	
	DockLayoutVisibilityListener(DockLayout dockLayout, boolean hide) {
		layout = dockLayout;
		hideOnEnd = hide;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		final int visibility = hideOnEnd ? View.INVISIBLE : View.VISIBLE;
		layout.editTabs.setVisibility(visibility);
	}
}
