/*
 * One vertex as ModelLoader reads it: position, a single bone index and weight, and flags.
 * readExtras fills the three-entry bone arrays only for trailing versions 1 and 2; otherwise they
 * stay null.
 */
package com.elrilia.model2;

final class Vertex {
	private Vector3 position;
	public byte[] boneIds;
	public byte[] boneWeights;
	public int smoothingGroup;
    private byte boneIndex;
	private byte boneWeight;
	private byte flags;
	public Vector3 transformed = new Vector3();

	Vertex() {
	}

	Vertex(Vector3 position, byte boneIndex, byte boneWeight, byte flags) {
		setPosition(position);
		setBoneIndex(boneIndex);
		setBoneWeight(boneWeight);
		setFlags(flags);
	}

	final Vector3 getPosition() {
		return this.position;
	}

	final void setPosition(Vector3 position) {
		this.position = position;
		// transformed is set from the position every time a position is set.
		this.transformed.setFrom(position);
	}

	final byte getBoneIndex() {
		return this.boneIndex;
	}

	final void setBoneIndex(byte boneIndex) {
		this.boneIndex = boneIndex;
	}

	final void setBoneWeight(byte boneWeight) {
		this.boneWeight = boneWeight;
	}

	final void setFlags(byte flags) {
		this.flags = flags;
	}
}
