/*
 * Pairs two file paths, fixed at construction and stored as given, null included.
 */
package com.elrilia.model2;

/**
 * The texture and bump map files a material names.
 */
public class Marker {
	public final String texturePath;
	public final String bumpMapPath;

	Marker(String texturePath, String bumpMapPath) {
		this.texturePath = texturePath;
		this.bumpMapPath = bumpMapPath;
	}
}
