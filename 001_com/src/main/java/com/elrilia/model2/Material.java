/*
 * Holds one material's four colours, shininess, transparency, illumination byte and two file
 * paths, filled by ModelLoader.readMaterials. Both paths go through normalizePath when set, so the
 * getters return converted strings.
 */
package com.elrilia.model2;

import java.io.File;

final class Material {
	private String name;
	private Color ambient;
	private Color diffuse;
	private Color specular;
	private Color emissive;
	private float shininess;
	private float transparency;
	private byte illumination;
	private String texturePath;
	private String bumpMapPath;

	final void setName(String name) {
		this.name = name;
	}

	final void setAmbient(Color ambient) {
		this.ambient = ambient;
	}

	final void setDiffuse(Color diffuse) {
		this.diffuse = diffuse;
	}

	final void setSpecular(Color specular) {
		this.specular = specular;
	}

	final void setEmissive(Color emissive) {
		this.emissive = emissive;
	}

	final void setShininess(float shininess) {
		this.shininess = shininess;
	}

	final void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	final void setIllumination(byte illumination) {
		this.illumination = illumination;
	}

	final String getTexturePath() {
		return this.texturePath;
	}

	final void setTexturePath(String texturePath) {
		this.texturePath = normalizePath(texturePath);
	}

	final String getBumpMapPath() {
		return this.bumpMapPath;
	}

	final void setBumpMapPath(String bumpMapPath) {
		this.bumpMapPath = normalizePath(bumpMapPath);
	}

	// Replaces backslashes with the platform's file separator
	private static final String normalizePath(String path) {
		// A null path throws here on length(). On a platform whose separator is a slash, tex\a.png
		// becomes tex/a.png; with a backslash separator the text stays the same.
		int size = path.length();
		char[] data = new char[size];
		path.getChars(0, size, data, 0);
		for (int i = 0; i < size; i++) {
			if (data[i] == '\\') {
				data[i] = File.separatorChar;
			}
		}
		return new String(data);
	}
}
