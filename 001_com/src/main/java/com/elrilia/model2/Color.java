/*
 * Four public components, set by the constructor and freely writable afterwards.
 */
package com.elrilia.model2;

/**
 * An RGBA colour of a material, each part from 0 to 1.
 */
public class Color {
	public float r;
	public float g;
	public float b;
	public float a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
