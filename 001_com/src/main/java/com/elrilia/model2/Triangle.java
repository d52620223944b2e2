/*
 * Holds one face's data, set by package-private setters. The arrays are stored and returned by
 * reference, so writes through a getter's array change the triangle. flags, the smoothing group
 * and the group index have setters only.
 */
package com.elrilia.model2;

/**
 * One face of the mesh: three vertex indices with their normals and texture coordinates.
 */
public class Triangle {
	private int flags;
	private int[] vertexIndices;
	private Vector3[] normals;
	private float[] texU;
	private float[] texV;
	private byte smoothingGroup;
	private byte groupIndex;

	Triangle() {
	}

	final void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Returns the stored array itself; it is null until setVertexIndices runs.
	 */
	final int[] getVertexIndices() {
		return this.vertexIndices;
	}

	final void setVertexIndices(int[] vertexIndices) {
		this.vertexIndices = vertexIndices;
	}

	final Vector3[] getNormals() {
		return this.normals;
	}

	final void setNormals(Vector3[] normals) {
		this.normals = normals;
	}

	final float[] getTexU() {
		return this.texU;
	}

	final void setTexCoordsU(float[] texU) {
		this.texU = texU;
	}

	final float[] getTexV() {
		return this.texV;
	}

	final void setTexCoordsV(float[] texV) {
		this.texV = texV;
	}

	final void setSmoothingGroup(byte smoothingGroup) {
		this.smoothingGroup = smoothingGroup;
	}

	final void setGroupIndex(byte groupIndex) {
		this.groupIndex = groupIndex;
	}
}
