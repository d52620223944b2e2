/*
 * Smooths gravity readings into the tilt used by GravityController.
 */
package com.elrilia.nextlauncher.gravity.sensor;

import android.hardware.SensorManager;

/**
 * The scene's gravity tilt: follows the readings through a low-pass filter, so the pages drift
 * smoothly, and clamps the tilt to MAX_TILT degrees.
 */
public class SceneGravityController extends GravityController {
	private static final float SMOOTHING = 0.15f;

	@Override
	public void onGravity(float gx, float gy, float gz) {
		// A full 1 g along x means 90 degrees before clamping. For example, gx 0.49 gives about
		// 4.5 degrees, and gx 2 gives about 18.4, which is clamped to 8.
		float targetX = clamp(gx / SensorManager.GRAVITY_EARTH * 90f);
		float targetY = clamp(gy / SensorManager.GRAVITY_EARTH * 90f);
		// Each reading covers 15% of the remaining gap. Going from 0 toward a target of 8 gives
		// 1.2, then about 2.22.
		float newX = tiltX + (targetX - tiltX) * SMOOTHING;
		float newY = tiltY + (targetY - tiltY) * SMOOTHING;
		// Steps of 0.05 degrees or less are not applied, which avoids redraws. The tilt therefore
		// stops about a third of a degree short of a steady target.
		if (Math.abs(newX - tiltX) > 0.05f || Math.abs(newY - tiltY) > 0.05f) {
			tiltX = newX;
			tiltY = newY;
			invalidateTargets();
		}
	}

	private static float clamp(float angle) {
		return Math.max(-MAX_TILT, Math.min(MAX_TILT, angle));
	}
}
