/*
 * Time-stamped vector sample. AnimatedModel reads rotation key values as Euler angles and position
 * key values as positions; both read methods copy into a new Vector3.
 */
package com.elrilia.model2;

class Keyframe {
	float time;
	Vector3 value;

	public Keyframe() {
	}

	public void readFromRotation(ScaleKey scaleKey) {
		time = scaleKey.getTime();
		value = new Vector3(scaleKey.getValue().x, scaleKey.getValue().y, scaleKey.getValue().z);
	}

	public void readFromTranslation(PositionKey translationKey) {
		time = translationKey.getTime();
		value = new Vector3(translationKey.getValue().x, translationKey.getValue().y, translationKey.getValue().z);
	}

}
