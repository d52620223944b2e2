/*
 * Provides the mesh for the folding page: setFoldProgress moves every vertex left and pushes
 * alternate columns back in depth, in steps scaled by the owner's sliceWidth. Each call works from
 * a copy of the unfolded positions taken on every bounds change, so repeated calls do not
 * accumulate.
 */
package com.elrilia.nextlauncher.workspace.effector;

import android.util.FloatMath;

import com.go.gl.graphics.geometry.GLGrid;

class OrigamiGrid extends GLGrid {

	private float[] originalPositions;
	final OrigamiEffector owner;
	
	public OrigamiGrid(OrigamiEffector owner, int options, boolean useColors) {
		super(options, 1, useColors);
		this.owner = owner;
		// Snapshot of the unfolded positions, sized to the position array.
		originalPositions = new float[mPositionArray.length];
	}

	@Override
	protected void onBoundsChange(float left, float top, float right,
			float bottom) {
		super.onBoundsChange(left, top, right, bottom);
		System.arraycopy(mPositionArray, 0, originalPositions, 0,
				mPositionArray.length);
	}

	public void setFoldProgress(float foldProgress) {

		int dimY = getDivY();
		float offset = FloatMath.sqrt((2.0f - foldProgress)
				* (foldProgress));
		offset *= owner.sliceWidth;

		for (int i = 0; i <= dimY; i++) {
			foldRow(i, foldProgress, offset);
		}

	}

	public void foldRow(int index, float progress, float offset) {
		int dimX = getDivX();

		float[] newPos = mPositionArray;
		float[] origPos = originalPositions;
		int i = getPositionArrayStride() * index;

		for (int x = 0; x <= dimX; x++) {
			float origPosX = origPos[i];
			// Example: origX 1080, sliceWidth 270 and progress 0.5 give 405; at progress 1 every
			// column lands at -sliceWidth.
			float newPosX = origPosX - progress * (origPosX + owner.sliceWidth);
			newPos[i] = newPosX;

			float origPosZ = origPos[i + 2];
			float newPosZ = origPosZ - progress * owner.sliceWidth;

			// only every other column is pushed back, giving the folded look
			if (x % 2 == 0)
				newPos[i + 2] = newPosZ;

			// Each vertex takes three floats here, with x at i and depth at i+2.
			i += 3;
		}
	}

}
