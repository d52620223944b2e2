/*
 * Holds one joint's data read from the model file, set through package-private setters by the
 * loading code. The key arrays are stored and returned by reference, so changes through a getter's
 * array change the bone. The count getters read the stored arrays' lengths.
 */
package com.elrilia.model2;

/**
 * A joint as the file stores it: names, rest pose and key lists. ModelLoader builds a Joint of
 * each.
 */
public class Bone {
	private byte flags;
	private String name;
	private String parentName;
	private Vector3 restPosition;
	private Vector3 restScale;
	private PositionKey[] positionKeys;
	private ScaleKey[] rotationKeys;

	Bone() {
	}

	final void setFlags(byte flags) {
		this.flags = flags;
	}

	final String getName() {
		return this.name;
	}

	final void setName(String name) {
		this.name = name;
	}

	final String getParentName() {
		return this.parentName;
	}

	final void setParentName(String parentName) {
		this.parentName = parentName;
	}

	final Vector3 getRestPosition() {
		return this.restPosition;
	}

	final void setRestPosition(Vector3 restPosition) {
		this.restPosition = restPosition;
	}

	final Vector3 getRestScale() {
		return this.restScale;
	}

	final void setRestScale(Vector3 restScale) {
		this.restScale = restScale;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	final PositionKey[] getPositionKeys() {
		return this.positionKeys;
	}

	final void setPositionKeys(PositionKey[] positionKeys) {
		this.positionKeys = positionKeys;
	}

	final ScaleKey[] getRotationKeys() {
		return this.rotationKeys;
	}

	final void setRotationKeys(ScaleKey[] rotationKeys) {
		this.rotationKeys = rotationKeys;
	}

	/**
	 * Throws NullPointerException until setPositionKeys has stored an array; an empty array gives
	 * 0.
	 */
	final int getPositionCount() {
		return this.positionKeys.length;
	}

	/**
	 * Likewise needs setRotationKeys to have stored an array first.
	 */
	final int getRotationCount() {
		return this.rotationKeys.length;
	}
}
