/*
 * Installed by addWidget as the widget view's ready listener when an animation is supplied. When
 * the view is ready, it removes itself so it fires once and sets the workspace item-animating
 * flag. It starts the animation with a WidgetAnimationListener and sends two workspace messages.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.classic.appdrawer.views.ViewCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLWidgetView;

class WidgetOpenCallback  implements ViewCallback {
	final WorkspaceItemAdder adder;
	final Animation animation;
	WidgetOpenCallback(WorkspaceItemAdder dragController, Animation animation) {
		this.adder = dragController;
		this.animation = animation;
	}

	@Override
	public void onViewReady(GLView view) {
		((GLWidgetView) view).setOnViewReadyListener((ViewCallback)null);
		adder.workspace.setItemAnimating(true);
		animation.setAnimationListener(new WidgetAnimationListener(this, view));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(308,
				adder.workspace, 4004, 0, new Object[] {
					null
				});
		LauncherApplication.sendMessage(307,
				adder.workspace, 1150, 0, new Object[] {
					null
				});
			
	}}
