/*
 * Draws each cell of a grid screen rolled like a wheel as the screen scrolls. For every cell it
 * rotates the canvas about the cell's centre by the scroll offset over a radius of half the cell
 * width. It then draws the cell through the container and restores the canvas, so no cell inherits
 * another cell's rotation.
 */
package com.elrilia.c.a.a;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Math3D;
import com.go.gl.scroller.effector.gridscreeneffector.MGridScreenEffector;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import java.text.MessageFormat;

public class DockRollEffector extends MGridScreenEffector {
	/**
	 * Turns the radian roll angle (arc length over radius) into degrees for the canvas rotation.
	 */
	private static final float DEGREES_PER_RADIAN = 180.0f / Math3D.PI;

	public DockRollEffector() {

	}

	@Override
	public void onSizeChanged(int w, int h) {
		super.onSizeChanged(w, h);
	}

	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		GLViewGroup screenContainer = (GLViewGroup) ((GLViewGroup) mContainer).getChildAt(screen);
		int childCount = screenContainer.getChildCount();
		EffectorLog.logDebug(MessageFormat.format("[DockRollEffector](onDrawScreen):screen={0}, offset={1}, cellCount={2}", screen, offset, childCount));
		for (int cellIndex = 0; cellIndex < childCount; cellIndex++) {
			canvas.save();
			GLView cell = screenContainer.getChildAt(cellIndex);
			int cl = cell.getLeft();
			int ct = cell.getTop();
			int cw = cell.getWidth();
			int ch = cell.getHeight();
			int cx = cl + cw / 2;
			int cy = ct + ch / 2;
			// rolling radius: half the cell width
			int cz = cw / 2;
			EffectorLog.logDebug(MessageFormat.format("[DockRollEffector](onDrawScreen):index={0}, cx={1}, cy={2}", cellIndex, cx, cy));
			canvas.translate(cx, cy);
			// Example: a 100-pixel-wide cell (radius 50) scrolled by 50 pixels rolls 1 radian,
			// about 57.3 degrees, around the negative z axis.
			canvas.rotateAxisAngle(offset * DEGREES_PER_RADIAN / cz, 0, 0, -1);
			canvas.translate(-cx, -cy);
			mContainer.drawScreenCell(canvas, screen, cellIndex);
			canvas.restore();
		}
	}
}
