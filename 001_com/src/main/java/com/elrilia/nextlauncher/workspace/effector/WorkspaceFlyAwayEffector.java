/*
 * App-drawer fly-away transition reused for workspace pages. The inherited drawing is wrapped in a
 * canvas state from WorkspaceUtils, given half the width and the full height.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.FlyAwayScreenEffectorForAppDrawer;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class WorkspaceFlyAwayEffector extends FlyAwayScreenEffectorForAppDrawer {

	@Override
	protected void drawView(GLCanvas canvas, int drawingScreen, int alpha, boolean reverse) {
		int restoreCount = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		super.drawView(canvas, drawingScreen, alpha, reverse);
		
		// -1 means the helper saved nothing to restore.
		if(restoreCount != -1) {
			canvas.restoreToCount(restoreCount);
		}
	}
	
	
	
}
