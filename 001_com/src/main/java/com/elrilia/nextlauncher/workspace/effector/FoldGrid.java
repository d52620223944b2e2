/*
 * Grid mesh that forms a fold by keeping one vertical edge flat at z = 0 and swinging the other
 * edge in depth around the grid's horizontal center. The sign of the angle picks which edge moves.
 * setFoldAngle reads the current bounds, so setBounds must run before it.
 */
package com.elrilia.nextlauncher.workspace.effector;

import android.graphics.RectF;

import com.go.gl.graphics.geometry.GLGrid;

class FoldGrid extends GLGrid {
	final WorkspaceFoldEffector owner;

	public FoldGrid(WorkspaceFoldEffector owner, int rows, int cols,
			boolean texture) {
		super(rows, cols, texture);// 基类构造函数必须要放在头上
		this.owner = owner;
	}

	public void setFoldAngle(float foldAngle) {
		/*
		 * 旋转轴点为格网的中心
		 */

		foldAngle /= 180;
		foldAngle *= Math.PI;

		float[] positionArray = mPositionArray;
		RectF bounds = getBounds();
		float x = (bounds.left + bounds.right) * 0.5f;
		float radius = (bounds.right - bounds.left) * 0.5f;
		int floatOffset = getPositionArrayStride();
		// A negative angle pins the left edge and swings the right one. With bounds 0..720 at -90
		// degrees: x = 360 + 360·cos(π/2) = 360 and z = 360, so the right edge meets the center,
		// raised 360 in depth.
		if (foldAngle < 0) {
			positionArray[0] = bounds.left;// 左上
			positionArray[2] = 0;

			positionArray[floatOffset] = bounds.left;// 左下
			positionArray[floatOffset+2] = 0;
			// 旋转一定角度
			float a = (float) (x + radius * Math.cos(-foldAngle));
			float c = (float) (radius * Math.sin(-foldAngle));
			positionArray[6] = a;// 右上
			positionArray[8] = c;

			positionArray[floatOffset+6] = a;// 右下
			positionArray[floatOffset+8] = c;

		} else {
			positionArray[6] = bounds.right;// 右上
			positionArray[8] = 0;

			positionArray[floatOffset+6] = bounds.right;// 右下
			positionArray[floatOffset+8] = 0;
			// 旋转一定角度
			float a = (float) (x - radius * Math.cos(foldAngle));
			float c = (float) (radius * Math.sin(foldAngle));
			positionArray[0] = a;// 左上
			positionArray[2] = c;

			positionArray[floatOffset] = a;// 左下
			positionArray[floatOffset+2] = c;

		}

	}

}
