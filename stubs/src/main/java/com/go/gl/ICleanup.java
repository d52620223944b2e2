// Stand-in for the com.go.gl engine: an object that frees its resources on cleanup().
package com.go.gl;

public interface ICleanup {
	void cleanup();
}
