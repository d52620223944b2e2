// Stand-in for the com.go.gl engine: makes direct native-order buffers for vertex data.
package com.go.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class IBufferFactory {
	public static FloatBuffer newFloatBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static FloatBuffer newFloatBuffer(float[] values) {
		FloatBuffer buffer = newFloatBuffer(values.length);
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer newShortBuffer(short[] values) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
