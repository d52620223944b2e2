/*
 * Reports a scroll gesture stat chosen by the sign of gestureOffset. While gestureHandled is
 * false, it also sets touchState to 2, sends the matching launcher event, and then sets the flag.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.update.StatsReporter;

class WorkspaceStatsTask implements Runnable {

	final Workspace workspace;

	WorkspaceStatsTask(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		// A positive offset picks the first value of each pair; zero or a negative offset picks
		// the second.
		final int eventType = workspace.gestureOffset > 0 ? 1132
				: 1131;
		StatsReporter
				.report(GLView.getApplicationContext(), workspace.gestureOffset > 0 ? "scr_102"
						: "scr_101", null);
		if (!workspace.gestureHandled) {
			workspace.touchState = 2;
			LauncherApplication.sendMessage(-1, workspace,
					eventType, 0, new Object[] { null });
			workspace.gestureHandled = true;
		}
	}
}
