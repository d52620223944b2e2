/*
 * A GL grid whose vertex positions are displaced from their rest positions by offsets held in its
 * ShatterEffect. onBoundsChange snapshots the rest positions. applyOffsets rebuilds positions from
 * that snapshot on each frame, scaling every non-null offset by the interpolation value. setBounds
 * has to run before applyOffsets, or the snapshot is still all zeros.
 */
package com.elrilia.nextlauncher.animations;

import com.go.gl.graphics.geometry.GLGrid;
import com.go.gl.math3d.Point;

class ShatterGrid extends GLGrid {
	final ShatterEffect owner;

	/**
	 * Sized from the position array right after the super constructor fills it, so it matches that
	 * array's length at construction.
	 */
	float[] originalPositions = new float[mPositionArray.length];

	public ShatterGrid(ShatterEffect owner, int divX, int divY) {
		super(divX, divY, true);
		this.owner = owner;
	}

	@Override
	protected void onBoundsChange(float left, float top, float right, float bottom) {
		super.onBoundsChange(left, top, right, bottom);
		System.arraycopy(mPositionArray, 0, originalPositions, 0, mPositionArray.length);
	}

	public void applyOffsets(float interpolation, boolean outward) {

		final int mDivX = getDivX();
		final int mDivY = getDivY();
		int index = 0;
		int offsetPosition;
		float[] mVertexs = mPositionArray;
		float[] originalVertexs = originalPositions;

		for (int y = 0; y <= mDivY; y++) {

			offsetPosition = getPositionArrayStride() * y;

			for (int x = 0; x <= mDivX; x++) {

				// owner.points is read in row-major order, one entry per vertex, so the grid
				// cannot have more vertices than the array holds. A null entry leaves that vertex
				// where it is.
				Point point = owner.points[index++];
				if (point != null) {
					// Outward frames shrink the offset from full to none as interpolation grows,
					// while inward frames grow it. For example, point.x 20 at interpolation 0.25
					// shifts x by 15 outward and by 5 inward.
					if (outward) {
						mVertexs[offsetPosition] = originalVertexs[offsetPosition] + point.x * (1f - interpolation);
						mVertexs[offsetPosition + 1] = originalVertexs[offsetPosition + 1] + point.y
								* (1f - interpolation);
					} else {
						mVertexs[offsetPosition] = originalVertexs[offsetPosition] + point.x * (interpolation);
						mVertexs[offsetPosition + 1] = originalVertexs[offsetPosition + 1] + point.y * interpolation;
					}
					// Advance to the next vertex (x, y, z).
					offsetPosition += 3;
				}
			}
		}
	}
}
