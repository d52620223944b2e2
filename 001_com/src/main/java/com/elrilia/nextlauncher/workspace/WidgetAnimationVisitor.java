/*
 * Callback that runs when a widget view's own animation finishes. It first unhooks itself from the
 * widget, then starts a second animation whose end listener later restores the view. Finally it
 * sends a launcher message that names the workspace.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLWidgetView;

class WidgetAnimationVisitor implements AnimationCallback {

	final Workspace workspace;

	final Animation animation;

	WidgetAnimationVisitor(Workspace workspace, final Animation animation) {
		this.workspace = workspace;
		this.animation = animation;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		((GLWidgetView) view).setAnimationCallback((AnimationCallback) null);
		animation.setAnimationListener(new AnimationEndListener(this, view));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(3, workspace,
				4004, 0, new Object[] { null });
	}
}
