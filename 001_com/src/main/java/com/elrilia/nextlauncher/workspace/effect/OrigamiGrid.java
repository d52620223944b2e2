/*
 * Mesh of divX columns by one row whose vertices are moved from their flat positions, so a screen
 * folds into an accordion that slides left as progress goes from 0 to 1.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.util.FloatMath;

import com.go.gl.graphics.geometry.GLGrid;

class OrigamiGrid extends GLGrid {

	final OrigamiEffector owner;
	/**
	 * Filled in onBoundsChange; setBounds must run before applyFold, or the fold starts from
	 * zeros.
	 */
	private float[] initialPositions = new float[mPositionArray.length];

	public OrigamiGrid(OrigamiEffector owner, int divX, boolean fill) {
		super(divX, 1, fill);
		this.owner = owner;
	}

	public void applyFold(float progress) {
		int minorStep = getDivY();
		float alp = FloatMath.sqrt((2f - progress) * progress);
		float dst = owner.foldWidth * alp;
		for (int i = 0; i <= minorStep; i++) {
			foldRow(i, progress, dst);
		}
	}

	public void foldRow(int i, float progress, float dst) {
		int minorStep = getDivX();

		final float[] oA = mPositionArray;
		final float[] oB = initialPositions;

		int base = getPositionArrayStride() * i;
		for (int k = 0; k <= minorStep; k++) {
			// Example: x0 1080, foldWidth 270 and progress 0.5 give 405; at progress 1 every
			// vertex lands at -foldWidth.
			oA[base] = oB[base] - (oB[base] + owner.foldWidth) * progress;
			// Only even columns recede in z, which forms the alternating folds.
			if ((k % 2) == 0) {
				oA[base + 2] = oB[base + 2] - owner.foldWidth
						* progress;
			}
			// Three floats per vertex: x, y, z.
			base += 3;
		}
	}

	@Override
	protected void onBoundsChange(float left, float top, float right,
			float bottom) {
		super.onBoundsChange(left, top, right, bottom);
		System.arraycopy(mPositionArray, 0, initialPositions, 0,
				mPositionArray.length);
	}

}
