/*
 * Bends a GLGrid into part of a vertical cylinder: on each bounds change every column of vertices
 * is placed on a circle of the set radius, rows start at y 0 and step toward negative y by the
 * height over divY, and the arc's center and scale are stored for rotateAroundCenter. Set the
 * radius before the bounds change; zero means half the width.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.geometry.GLGrid;

/**
 * Grid whose columns are laid out along a circular arc of the given radius.
 */
public class FolderCurvedGrid extends GLGrid {

	float radius;
	float centerX;
	float centerY;
	float offsetZ;
	float topNegated;
	float arcScale;
	float arcScaleInverse;
	float bottomNegated;
	float sweepRatio;

	public FolderCurvedGrid(int divX, int divY, boolean textureFill) {
		super(divX, divY, textureFill);
	}

	@Override
	public void onBoundsChange(float left, float top, float right, float bottom) {
		topNegated = -top;
		bottomNegated = -bottom;

		// The filled-in radius is kept from then on, since it is no longer zero.
		if (radius == 0F) {
			radius = (right - left) * 0.5F;
		}

		final float halfWidth = (right + left) * 0.5F;
		final float halfHeight = (bottom + top) * 0.5F;

		centerX = halfWidth;
		centerY = -halfHeight;
		offsetZ = -radius;

		final int divX = getDivX();
		final int divY = getDivY();
		// The arc length equals the flat width. Example: width 200, divX 4 and the default radius
		// 100 give steps of 0.5 rad; column 0 sits at the midpoint with z 0, and column 4 sits
		// near midpoint + 90.9 with z near -141.6.
		final float sweep = (right - left) / radius;
		final float angleStep = sweep / divX;
		final float heightStep = -(bottom - top) / divY;

		final float curZ = -radius;
		float angle = 0F;
		for (int i = 0; i <= divX; i++, angle += angleStep) {
			float curY = 0;
			final float sin = (float) Math.sin(angle);
			final float cos = (float) Math.cos(angle);
			final float x = sin * radius;
			final float z = cos * radius + curZ;

			for (int j = 0; j <= divY; j++, curY += heightStep) {
				setPosition(i, j, x + halfWidth, curY, z);
			}
		}
		this.sweepRatio = sweep;
		// Degrees per unit of arc length; radius 100 gives about 0.573.
		this.arcScale = (float) (180 / (Math.PI * radius));
		this.arcScaleInverse = 1 / this.arcScale;
	}

	public void setRadius(float r) {
		radius = r;
	}

	public void rotateAroundCenter(GLCanvas canvas, float degree, float xScale, float yScale,
			float zScale) {
		canvas.translate(centerX, centerY, offsetZ);
		canvas.rotateAxisAngle(degree, xScale, yScale, zScale);
		canvas.translate(-centerX, -centerY, -offsetZ);
	}
}
