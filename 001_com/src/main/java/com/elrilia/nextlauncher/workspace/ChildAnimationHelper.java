package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.BaseHandler;

public class ChildAnimationHelper {
	/**
	 * pageView must be a WorkspaceScene in the 3D model and a Workspace otherwise. Any failure,
	 * including a bad cast or null, is swallowed.
	 */
	public static void animateChild(boolean enter, int pageIndex,
			GLViewGroup pageView) {
		try {
			ChildLayoutTask task;
			if (ModelFlags.getModel()) {
				WorkspaceScene workspaceScene = (WorkspaceScene) pageView;
				task = workspaceScene.getChildLayoutTask(enter);
			} else {
				Workspace workspace = (Workspace) pageView;
				task = workspace.getChildLayoutTask(enter);
			}

			// The task object comes from the page view and gets its target overwritten on each
			// call.
			task.setTarget((GLViewGroup) pageView.getChildAt(pageIndex));
			GoWidgetManager go3dAppWidgetMgr = LauncherApplication.getLauncherHost()
					.getGoWidgetManager();
			BaseHandler scheduler = go3dAppWidgetMgr
					.getScheduler();

			// Enter runs after 1000 ms. Exit first cancels a pending enter task, so leaving within
			// a second means the enter layout never runs.
			if (enter) {
				scheduler.postDelayed(task, 1000L);
			} else {
				if (ModelFlags.getModel()) {
					WorkspaceScene workspaceScene = (WorkspaceScene) pageView; 
					scheduler.removeCallbacks(workspaceScene.getChildLayoutTask(true));
				} else {
					Workspace workspace = (Workspace) pageView;
					scheduler.removeCallbacks(workspace.getChildLayoutTask(true));
				}
				scheduler.post(task);
			}

		} catch (Exception e) {
		}
	}
}
