/*
 * Runs when a GLWidgetView added with an animation reports that it is ready, through the callback
 * that WorkspaceItemBinder.addWidgetView installs. It removes itself so it fires only once and
 * sets the item-animating flag. It then starts the animation with WidgetAnimListener to finish it,
 * and sends messages 4004 and then 1150 to the workspace.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLWidgetView;

class WidgetAddCallback implements AnimationCallback {
	final Animation animation;
	final WorkspaceItemBinder owner;
	WidgetAddCallback(WorkspaceItemBinder owner, Animation animation){
		this.owner = owner;
		this.animation = animation;
	}
	@Override
	public void onAnimationFinished(GLView v) {
		GLWidgetView widgetView = (GLWidgetView) v;
		widgetView.setReadyCallback((AnimationCallback) null);
		owner.workspace.setItemAnimating(true);

		animation.setAnimationListener(new WidgetAnimListener(this, v));
		v.startAnimation(animation);
		LauncherApplication.sendMessage(308, owner.workspace, 4004, 0,
				new Object[] { null });
		LauncherApplication.sendMessage(307, owner.workspace, 1150,
				0, new Object[] { null });
	}
}
