/*
 * Bends a flat GLGrid onto part of a sphere and blends between the two shapes. onBoundsChange
 * saves the flat vertex positions in baseVertices and derives the center and radius from the
 * bounds. applyProgress then sets each vertex to a mix of its flat position and its point on the
 * sphere, weighted by a progress from 0 to 1. Setters that change the shape call refresh, so the
 * current progress is applied again with the new values.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.util.FloatMath;

import com.go.gl.graphics.geometry.GLGrid;

class CurvedGrid extends GLGrid {
	final SphereScreenEffector owner;
	float centerX, centerY, radius, negRadius, startAngle;
	private float progress;

	public CurvedGrid(SphereScreenEffector owner, int divX, int divY, boolean texStatic, float startAngle) {
		super(divX, divY, texStatic);
		this.owner = owner;
		// Only the start angle is given in degrees; sweepAngle is used as radians as it stands.
		this.startAngle = (float) Math.toRadians(startAngle);
		this.progress = 0.0f;
		baseVertices = new float[mPositionArray.length];
	}
	
	public CurvedGrid(SphereScreenEffector owner, int divX, int divY, boolean texStatic, float startAngle, float sweepAngle) {
		this(owner, divX, divY, texStatic, startAngle);
		this.sweepAngle = sweepAngle;
	}

	public void refresh() {
		// clear progress and apply again
		float oldProgress = progress;
		// A value outside 0..1 can never equal the new progress, so applyProgress cannot skip the
		// rebuild.
		progress = -1.0f;
		applyProgress(oldProgress);
	}

	/**
	 * Call this after setBounds, because onBoundsChange resets the radius to half the shorter
	 * side.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		negRadius = -this.radius;
		refresh();
	}
	
	public float getRadius() {
		return radius;
	}
	
	public void setArcOffset(float arcOffset) {
		this.arcOffset = arcOffset;
		refresh();
	}
	
	public float getNegRadius() {
		return negRadius;
	}

	// from 0.0f to 1.0f
	public void applyProgress(float newProgress) {
		if (progress == newProgress) {
			return;
		}
		progress = newProgress;
		int divX = getDivX();
		int divY = getDivY();
		// Latitude runs from arcOffset to PI - arcOffset; an offset of PI/4 keeps only the middle
		// half of the arc.
		float arcStepY = (float) (Math.PI - arcOffset * 2) / (float) divY;
		float arcStepX = sweepAngle / (float) divX;
		float[] vertices = getPositionArray();
		int offset = 0;
		float arcY = arcOffset;

		float[] baseVertices = this.baseVertices;
		for (int y = 0; y <= divY; ++y, arcY += arcStepY) {
			float planeY = centerY + FloatMath.cos(arcY) * radius;
			float layerRadius = FloatMath.sin(arcY) * radius;
			float arcX = startAngle;
			for (int x = 0; x <= divX; ++x, arcX += arcStepX) {
				// With a start of -90 degrees and a sweep of PI, x runs from centerX - layerRadius
				// to centerX + layerRadius. z is 0 at the middle of the equator and -radius at its
				// ends, so the front of the sphere touches the flat plane.
				float planeX = FloatMath.sin(arcX) * layerRadius + centerX;
				float planeZ = FloatMath.cos(arcX) * layerRadius + negRadius;

				// blend each coordinate between the flat and the curved position
				vertices[offset] = baseVertices[offset] + (planeX - baseVertices[offset]) * progress; 
				offset++;

				vertices[offset] = baseVertices[offset] + (planeY - baseVertices[offset]) * progress;
				offset++;

				// Example of the blend: a base of 100, a sphere coordinate of 200 and progress 0.5
				// give 150.
				vertices[offset] = baseVertices[offset] + (planeZ - baseVertices[offset]) * progress;
				offset++;
			}
		}
	}

	@Override
	protected void onBoundsChange(float left, float top, float right, float bottom) {
		super.onBoundsChange(left, top, right, bottom);
		// Radius is half the shorter side: bounds of 1080 by 1800 give 540.
		radius = Math.min(right - left, bottom - top) * 0.5f;
		centerX = (left + right) * 0.5f;
		centerY = -(top + bottom) * 0.5f;
		negRadius = -radius;

		// save base vertices
		System.arraycopy(mPositionArray, 0, baseVertices, 0, mPositionArray.length);
	}

	private float sweepAngle = 6.283185f;
	float[] baseVertices;
	private float arcOffset = 0.0f;
}
