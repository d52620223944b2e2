/*
 * Holds one joint of a loaded skeleton: its links, its keys and its rest pose, and the matrices
 * used while posing it. The three matrices made in the constructor, plus absoluteMatrix and
 * finalMatrix, exist from the start.
 */
package com.elrilia.model2;

/**
 * parentIndex -1 marks a root; any other value indexes an earlier joint in the same array.
 */
public class Joint {
	public String name;

	public int index;

	public int parentIndex;

	public int hasTranslation;

	public int hasRotation;

	Keyframe[] positionKeys;

	Keyframe[] rotationKeys;

	Vector3 restPosition;

	Vector3 restScale;

	Matrix4 inverseBind;

	Matrix4 skinBone;

	Matrix4 bone;

	int positionKeyCount;

	int rotationKeyCount;

	Vector3 rotation;

	Vector3 translation;

	Matrix4 relativeMatrix;

	/**
	 * Allocated with the joint, unlike relativeMatrix, rotation and translation, which start null
	 * and must be assigned before use.
	 */
	Matrix4 absoluteMatrix = new Matrix4();

	Matrix4 finalMatrix = new Matrix4();

	/**
	 * All three matrices start as identity.
	 */
	public Joint() {
		restPosition = new Vector3();
		restScale = new Vector3();
		inverseBind = new Matrix4();
		skinBone = new Matrix4();
		bone = new Matrix4();
		inverseBind.setIdentity();
		skinBone.setIdentity();
		bone.setIdentity();
	}

}
