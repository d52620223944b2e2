/*
 * Process-wide singleton that owns the sensor listener. register and unregister keep a list of
 * GravityController objects without duplicates. resume and pause turn the listener on and off, and
 * the listening flag makes repeated calls harmless. Each sensor event is passed as raw x, y and z
 * values to every controller, in the order they were registered.
 */
package com.elrilia.nextlauncher.gravity.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * One listener on the gravity sensor (the accelerometer where there is none) for all gravity
 * controllers; it listens only while the launcher is resumed and a controller is registered.
 */
public class GravitySensorManager implements SensorEventListener {
	private static GravitySensorManager sInstance;

	private final SensorManager sensorManager;
	private final ArrayList controllers = new ArrayList();
	private boolean listening;

	private GravitySensorManager(Context context) {
		// The application context is taken, so the singleton does not hold on to whatever context
		// it was first given.
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Only the first call's context is used. Later calls get the same instance whatever context
	 * they pass.
	 */
	public static synchronized GravitySensorManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GravitySensorManager(context);
		}
		return sInstance;
	}

	public void register(GravityController controller) {
		if (!controllers.contains(controller)) {
			controllers.add(controller);
		}
		// Adding a controller starts listening at once when nothing is listening yet.
		resume();
	}

	public void unregister(GravityController controller) {
		controllers.remove(controller);
		// Listening stops only when the last controller leaves.
		if (controllers.isEmpty()) {
			pause();
		}
	}

	/**
	 * The launcher comes to the front: listening starts again.
	 */
	public void resume() {
		// Does nothing while already listening, with no controllers, or without a sensor service.
		if (listening || controllers.isEmpty() || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (sensor == null) {
			// Accelerometer readings include the device's own motion as well as gravity.
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// registerListener returns false on failure. listening then stays false, so a later
			// resume tries again.
			listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * The launcher goes to the back: the sensor is released.
	 */
	public void pause() {
		if (listening && sensorManager != null) {
			// Unregistering this listener releases it from every sensor it was registered on.
			sensorManager.unregisterListener(this);
		}
		listening = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] to values[2] are the x, y and z readings in m/s².
		for (int i = 0; i < controllers.size(); i++) {
			((GravityController) controllers.get(i)).onGravity(event.values[0], event.values[1], event.values[2]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
