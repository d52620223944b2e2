/*
 * Handles the end of the drag-drop animation that computeDropPosition starts, sending a message
 * that carries the dropped widget item and the dragged view's original center point in an Object
 * array. The repeat and start events are ignored.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.WidgetItem;

class DropAnimationListener implements Animation.AnimationListener {
	final WorkspaceItemAdder adder;	
	final WidgetItem widgetItem;
	final int[] position;
	DropAnimationListener(WorkspaceItemAdder adder,
			WidgetItem widgetItem, int[] position) {
		this.adder = adder;
		this.widgetItem = widgetItem;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LauncherApplication.sendMessage(-1, this, 2007, 0, new Object[] { widgetItem,
				position });
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
