/*
 * Runnable that asks the widget manager to animate or still the widgets of one target page. The
 * target is set before each post and cleared after a run, so a repeated run without a new target
 * does nothing.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;

public class WorkspaceAnimationTask implements Runnable {
	boolean animate;
	GLViewGroup target = null ;
	
	public WorkspaceAnimationTask(boolean animate) {
		this.animate = animate;
	}
	
	void setTarget(final GLViewGroup target) {
		this.target = target;
	}
	
	public void run() {
		if (target != null) {
			final GoWidgetManager widgetManager = GoWidgetManager.getInstance();
			if(widgetManager != null) {
				// Messages 17 (animate) and 16 (still) make the page's 3D widgets roll or stop.
				widgetManager.sendLayoutMessage(target, animate);
			}
			target = null;
		}
	}
}
