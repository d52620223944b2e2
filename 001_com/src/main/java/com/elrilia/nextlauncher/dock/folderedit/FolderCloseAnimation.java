/*
 * The closing counterpart of FolderOpenAnimation: it takes the same arguments and inherits the
 * same scaling and alpha code, and only reports that it is not opening, which makes every fade run
 * backwards.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.go.gl.view.GLView;

/**
 * The open animation played back: the view shrinks to its origin and the layers behind come back.
 */
class FolderCloseAnimation extends FolderOpenAnimation {
	FolderCloseAnimation(DockFolderEditor editor, float fromX, float toX, float fromY, float toY, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue, GLView selectView, GLView preview, GLView dock) {
		super(editor, fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue, selectView, preview,
				dock);
	}

	@Override
	protected boolean isOpening() {
		// False makes the parent's applyTransformation use 1 minus the interpolated time.
		return false;
	}
}
