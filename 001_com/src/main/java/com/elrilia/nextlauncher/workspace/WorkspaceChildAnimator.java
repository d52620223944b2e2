/*
 * Schedules a widget roll or stop for one child page, picking the scene or workspace parent by the
 * model flag. A roll starts after 1000 ms. A stop first removes the queued roll task, then posts
 * at once.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.ModelFlags;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.BaseHandler;

public class WorkspaceChildAnimator {
	
	public static void animateChild(boolean isroll, int childIndex, GLViewGroup mParent) {
		// Any exception, such as a failed cast when the parent is not the expected type, is caught
		// and ignored.
		try
		{
			WorkspaceAnimationTask animTask = null;
			if (ModelFlags.getModel()) {
				animTask = ((WorkspaceScene)mParent).getWidgetAnimationTask(isroll);
			} else {
				animTask = ((Workspace)mParent).getWidgetAnimationTask(isroll);
			}
			animTask.setTarget((GLViewGroup)mParent.getChildAt(childIndex));
			BaseHandler Scheduler = LauncherApplication.getLauncherHost().getGoWidgetManager().getHandler();
			if (isroll) {
				Scheduler.postDelayed(animTask, 1000);
			} else {
				Scheduler.removeCallbacks(ModelFlags.getModel() ? ((WorkspaceScene)mParent).getWidgetAnimationTask(true) : ((Workspace)mParent).getWidgetAnimationTask(true));
				Scheduler.post(animTask);
			}
		} catch (Exception e)
		{}
	
	}

}
