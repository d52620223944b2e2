package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.ModelFlags;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.TaskScheduler;

public class WorkspaceChildAnimator {
	
	/**
	 * mParent must be a WorkspaceScene in scene mode, otherwise a Workspace. Any failure,
	 * including a bad cast or missing host, is swallowed.
	 */
	public static void animateChild(boolean isroll, int childIndex, GLViewGroup mParent) {
		try
		{
			WorkspaceAnimationTask animTask = null;
			if (ModelFlags.getModel()) {
				animTask = ((WorkspaceScene)mParent).getWidgetAnimationTask(isroll);
			} else {
				animTask = ((Workspace)mParent).getWidgetAnimationTask(isroll);
			}
			animTask.setTarget((GLViewGroup)mParent.getChildAt(childIndex));
			TaskScheduler Scheduler = LauncherApplication.getLauncherHost().getGoWidgetManager().getTaskScheduler();
			// Roll tasks start after 1000 ms. Otherwise the roll task is cancelled first, so it
			// cannot fire after this one.
			if (isroll) {
				Scheduler.schedule(animTask, 1000);
			} else {
				Scheduler.cancel(ModelFlags.getModel() ? ((WorkspaceScene)mParent).getWidgetAnimationTask(true) : ((Workspace)mParent).getWidgetAnimationTask(true));
				Scheduler.schedule(animTask);
			}
		} catch (Exception e)
		{}
	
	}

}
