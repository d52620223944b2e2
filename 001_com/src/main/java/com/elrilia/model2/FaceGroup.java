/*
 * Holds a named list of int indices and a flag, filled by ModelLoader.readGroups; getIndexCount
 * throws if setIndices has not run.
 */
package com.elrilia.model2;

public class FaceGroup {
	public String name;
	private int[] indices;
	private byte flag;

	FaceGroup() {
	}

	final void setName(String name) {
		this.name = name;
	}

	final void setReserved(byte reserved) {
	}

	final int[] getIndices() {
		return this.indices;
	}

	final void setIndices(int[] indices) {
		this.indices = indices;
	}

	public final int getIndexCount() {
		return this.indices.length;
	}

	final void setFlag(byte flag) {
		this.flag = flag;
	}
}
