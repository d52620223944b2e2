/*
 * Pairs a time with a Vector3; readNodes stores these as a bone's rotation keys.
 */
package com.elrilia.model2;

final class ScaleKey {
	private float time;
	private Vector3 value;

	final float getTime() {
		return this.time;
	}

	final void setTime(float time) {
		this.time = time;
	}

	final Vector3 getValue() {
		return this.value;
	}

	final void setValue(Vector3 value) {
		this.value = value;
	}
}
