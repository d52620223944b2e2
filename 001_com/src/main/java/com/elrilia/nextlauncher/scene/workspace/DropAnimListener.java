/*
 * Listens to the animation that WorkspaceItemBinder.animateDropToCell passes to finishDrag. Start
 * and repeat do nothing. At the end it sends message 2007 with the dropped widget item and the
 * drag view's centre point.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.WidgetItem;

class DropAnimListener implements AnimationListener {
	final int[] position;
	final WidgetItem item;
	final WorkspaceItemBinder owner;
	DropAnimListener(WorkspaceItemBinder owner, WidgetItem item, int[] position){
		this.owner = owner;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		LauncherApplication.sendMessage(-1, this, 2007, 0, new Object[] { item, position });

	}

}
