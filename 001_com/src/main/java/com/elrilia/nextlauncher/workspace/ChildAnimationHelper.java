package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.BaseHandler;

public class ChildAnimationHelper {
	/**
	 * Schedules the layout of the page's go widgets as the page is entered (after 1 s) or left.
	 * Any failure, including a missing widget manager, is swallowed.
	 */
	public static void animateChild(boolean enter, int pageIndex,
			GLViewGroup pageView) {
		try {
			// Only the scene workspace has these tasks; the classic one lays its widgets out
			// itself.
			if (!(pageView instanceof WorkspaceScene)) {
				return;
			}
			WorkspaceScene workspaceScene = (WorkspaceScene) pageView;
			ChildLayoutTask task = workspaceScene.getChildLayoutTask(enter);

			// The task object comes from the page view and gets its target overwritten on each
			// call.
			task.setTarget((GLViewGroup) pageView.getChildAt(pageIndex));
			GoWidgetManager go3dAppWidgetMgr = GoWidgetManager.getInstance();
			BaseHandler scheduler = go3dAppWidgetMgr.getHandler();

			// Enter runs after 1000 ms. Exit first cancels a pending enter task, so leaving within
			// a second means the enter layout never runs.
			if (enter) {
				scheduler.postDelayed(task, 1000L);
			} else {
				scheduler.removeCallbacks(workspaceScene.getChildLayoutTask(true));
				scheduler.post(task);
			}

		} catch (Exception e) {
		}
	}
}
