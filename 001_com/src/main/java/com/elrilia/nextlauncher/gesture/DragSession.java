/*
 * Mutable state of one gesture, written by TouchGestureDetector and handed to every listener call.
 */
package com.elrilia.nextlauncher.gesture;

/**
 * One drag, from the finger going down to it leaving: where it started, where it is, and the
 * distance between two fingers when it started.
 */
public class DragSession {
	public float startX;
	public float startY;
	public float lastX;
	public float lastY;
	public float startSpan;
	public boolean multiTouch;

	/**
	 * Resets every field, so nothing carries over from an earlier drag.
	 */
	void start(float x, float y) {
		startX = lastX = x;
		startY = lastY = y;
		startSpan = 0;
		multiTouch = false;
	}
}
