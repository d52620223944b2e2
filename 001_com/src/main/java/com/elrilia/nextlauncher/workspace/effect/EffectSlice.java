/*
 * A textured grid whose columns can be bent onto a circle of the owner's curveRadius, blended with
 * the flat layout by a factor. onBoundsChange copies the flat vertex positions. bend reads only
 * that copy, so repeated bends never add up.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.graphics.RectF;
import android.util.FloatMath;

import com.go.gl.graphics.geometry.GLGrid;

class EffectSlice extends GLGrid {
	final SubScreenEffectorBase owner;
	float[] originalPositions;

	public EffectSlice(SubScreenEffectorBase owner, int columns, int rows,
			boolean hasTexture) {
		super(columns, rows, hasTexture);
		originalPositions = new float[mPositionArray.length];

		this.owner = owner;
	}

	/**
	 * Update the vertex coordinates at a given column
	 */
	private void setColumnXZ(int column, float x, float z) {
		int rows = getDivY();
		float[] positions = mPositionArray;
		for (int i = 0; i <= rows; i++) {
			// Positions are x, y, z triples; every row of the column gets the same x and z, and y
			// is kept.
			int index = i * getPositionArrayStride() + column * 3;
			positions[index] = x;
			positions[index + 2] = z;
		}
	}

	/**
	 * Bends the columns onto a circle with the owner's curve radius.
	 *
	 * @param factor
	 *            blend between the flat grid (0) and the fully bent grid (1)
	 */
	public void bend(float angle, float factor) {
		int columns = getDivX();
		RectF box = getBounds();
		float left = box.left;
		float right = box.right;

		float centerX = 0.5f * (right + left);
		float[] originalPositions = this.originalPositions;
		for (int i = 0; i <= columns; ++i) {
			// Uses the column's x from row 0 of the flat copy.
			int index = i * 3;
			// Example: radius 100 and a column 50 from centre give theta 0.5, projected 47.94, a
			// pull inward of 2.06 and z -12.24, both scaled by factor.
			float theta = Math.abs(originalPositions[index] - centerX)
					/ owner.curveRadius;
			float projected = owner.curveRadius * FloatMath.sin(theta);
			float z = -owner.curveRadius * (1.0f - FloatMath.cos(theta));
			float offset = Math.abs(originalPositions[index] - centerX) - projected;
			if (originalPositions[index] > centerX) {
				setColumnXZ(i, originalPositions[index] - (offset * factor) , z * factor);
			} else {
				setColumnXZ(i, originalPositions[index] + (offset * factor), z * factor);
			}
		}
	}

	@Override
	protected void onBoundsChange(float left, float top, float right,
			float bottom) {
		super.onBoundsChange(left, top, right, bottom);
		System.arraycopy(mPositionArray, 0, originalPositions, 0,
				mPositionArray.length);
	}
}
