/*
 * Runs from the parent's message queue after a widget animation ends, reporting the widget to
 * whichever workspace type the parent is; other parent types are ignored.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

class WidgetAnimationEndTask implements Runnable {
	final WidgetAnimationListener listener;
	WidgetAnimationEndTask(WidgetAnimationListener listener) {
		this.listener = listener;
	}
    @Override
    public void run() {
		if (listener.parent instanceof Workspace) {
			((Workspace) listener.parent).onWidgetAnimationEnd((Object) listener.widget);
		} else if (listener.parent instanceof WorkspaceScene) {
			((WorkspaceScene) listener.parent).onWidgetAnimationEnd((Object) listener.widget);
		}            	
    }
}
