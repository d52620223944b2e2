/*
 * Holds a drop position of up to three coordinates along with mode, id, phase and scale. The
 * location array starts at (-1, -1, 0), so unset x and y read as -1.
 */
package com.elrilia.nextlauncher.drag;

import android.util.Log;

public class DragLocation {

	private int mode = 1;
	private int id;
	private int phase = 0;
	private float[] location = new float[3];
	private float scale;

	public DragLocation() {
		location[0] = -1;
		location[1] = -1;
		location[2] = 0;
		scale = 1;
	}

	public void setLocation3D(float x, float y, float z) {
		location[0] = x;
		location[1] = y;
		location[2] = z;

		Log.d("depth", "setLocation 3:" + "x=" + x + " y=" + y + " z=" + z);
	}

	/**
	 * Leaves z as it was.
	 */
	public void setLocation(float x, float y) {
		location[0] = x;
		location[1] = y;
		Log.d("depth", "setLocation " + "x=" + x + " y=" + y);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setScale(float s) {
		scale = s;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	/**
	 * Returns the live array, not a copy, so writes to it change this location.
	 */
	public float[] getLocation() {
		return location;
	}

	public int getId() {
		return id;
	}

	public int getPhase() {
		return phase;
	}
}
