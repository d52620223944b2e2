/*
 * Holds the two header values, fixed at construction; the id array is kept by reference.
 */
package com.elrilia.model2;

/**
 * The model file's header: its 10-byte id and format version.
 */
public class Skin {
	public final byte[] id;
	public final int version;

	Skin(byte[] id, int version) {
		this.id = id;
		this.version = version;
	}
}
